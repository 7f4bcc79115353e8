/*
 * Plain holder for one country's id, code and name and its City entries. cities starts as an empty
 * list and visibility starts as false.
 */
package abix.rahmet.location;

import java.util.ArrayList;

public class Country {

    public String idCountry;
    public String codeCountry;
    public String country;
    public ArrayList<City> cities = new ArrayList<>();
    public boolean visibility = false;

    public Country() {}

    public Country(String idCountry, String codeCountry, String country, ArrayList<City> cities) {
        this.idCountry = idCountry;
        this.codeCountry = codeCountry;
        this.country = country;
        this.cities = cities;
    }

}
