/*
 * Builds the pager's pages on demand: position 0 gets a CenterConsole and every other position a
 * PersonalData, each created with its position. The count comes from MainActivity.PAGER_COUNT, so
 * any position past 1 would also be a PersonalData form.
 */
package abix.rahmet.adapter;

import abix.rahmet.activity.MainActivity;
import abix.rahmet.fragment.CenterConsole;
import abix.rahmet.fragment.PersonalData;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of MainActivity: 0 is the welcome CenterConsole, 1 the PersonalData form.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return CenterConsole.create(position);
        return PersonalData.create(position);
    }

    @Override
    public int getCount() {
        return MainActivity.PAGER_COUNT;
    }
}
