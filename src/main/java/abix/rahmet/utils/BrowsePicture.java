/*
 * Static helpers for image and file I/O on local paths. scaleCropToFit returns a bitmap of exactly
 * the target size: it scales the image to cover the target, then cuts off the overflow evenly on
 * both sides. makePreview chains file decoding, that scaling and saveBitmap to write a JPEG
 * preview. The other methods write bytes, strings or streams to a path, read a whole file back, or
 * copy one file to another. They report failure through a false or null result or through logging.
 */
package abix.rahmet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BrowsePicture {
	String TAG = "BPicture";

    // Method for scale and crop
    public static Bitmap scaleCropToFit(Bitmap original,int targetWidth,int targetHeight){
        //This method scale and crop image and return that image. 
        //The image out of screen will automatically crop.
 
        //Original dimensions
        int originalWidth = original.getWidth() ;
        int originalHeight = original.getHeight();

        //Scale dimensions
        float scaleWidth = ((float) targetWidth)/originalWidth;
        float scaleHeight = ((float) targetHeight)/originalHeight;
 
        int cropX = 0;
        int cropY = 0;
        float scaledWidth;
        float scaledHeight;
 
        // The larger scale factor is used, so the scaled image covers the target in both
        // directions; the other dimension overflows and is trimmed by the same amount at each
        // edge. Example: 1000x500 into 400x400 gives scales 0.4 and 0.8, so the else branch scales
        // to 800x400 and sets cropX = (800 - 400) / 2 = 200.
        if(scaleWidth > scaleHeight)
        {
            scaledWidth = targetWidth;
            scaledHeight = originalHeight * scaleWidth;
            cropY = (int)((scaledHeight - targetHeight)/2);
        }
        else
        {
            scaledHeight = targetHeight;
            scaledWidth = originalWidth * scaleHeight;
            cropX = (int)((scaledWidth - targetWidth)/2);
        }
 
        // The crop takes a target-sized window at the centred offset, so the original width and
        // height must be non-zero and both targets positive.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(original,
                (int)scaledWidth, (int)scaledHeight, true);
        Bitmap resizedBitmap = Bitmap.createBitmap(scaledBitmap, cropX, cropY,
            targetWidth, targetHeight);

        return resizedBitmap;
    }
    
    public static boolean makePreview(String  fnameSrc,int w,int h,String fnamePreview)
    {
        Bitmap bm_src= BitmapFactory.decodeFile(fnameSrc);
        // decodeFile returns null for a missing or undecodable file, and that is reported as false
        // before any scaling.
        if (bm_src == null) return false;
        Bitmap bm_dst=scaleCropToFit(bm_src,w,h);
        return saveBitmap(fnamePreview,bm_dst);
    }
    
	public static boolean saveBitmap(String fname,Bitmap mBitmap)
	{
		boolean res=false;
		if(fname!=null)
		{
			FileOutputStream fos = null;
			try {
			      fos = new FileOutputStream(fname);
			      // Always writes JPEG at quality 95, whatever the file extension. Any exception,
			      // including one from a null bitmap, is caught and leaves the result false. The
			      // finally block closes the stream if an exception skipped the close above.
			      mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			      fos.flush();
			      fos.close();
				  res=true;
			    } catch ( Exception e) {
			      e.printStackTrace();
			      Log.d("SaveBitmap", "failed... ");
			    } finally {
			      if (fos != null) try { fos.close(); } catch (IOException e) {}
			    }
		}
		return res;
	}
	public static boolean saveBytesToFile( byte[] bytes, String fname)
	{
		boolean res=false;
		if(fname!=null)
		{
			FileOutputStream fo; 
			try {
				Log.d("SaveFile", "FILE: "+fname);
				File f = new File(fname);
			    // createNewFile does nothing if the file already exists, and the stream then
			    // truncates it, so existing content is replaced. Only IOException is caught, so
			    // any other exception reaches the caller.
			    f.createNewFile();
				fo = new FileOutputStream(f);
				fo.write(bytes);
				fo.close();
				res=true;
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("SaveFile", "failed... ");
			}
		}
		return res;
	}
	
	public static boolean saveStringToFile( String data, String fname)
	{
		// getBytes uses the platform default charset, and a null data throws before the call is
		// delegated.
		return saveBytesToFile(data.getBytes(), fname);
	}
	
	public static boolean saveInputStreamToFile(InputStream is,String fname)
	{
		boolean res = false;
		FileOutputStream fo = null;
		
		try {
			Log.d("LSS", "FILE: "+fname);
			File f = new File(fname);
		    f.createNewFile();
			fo = new FileOutputStream(f);
			
			// Copies in 100 KiB chunks until read returns -1. The input stream is left open, so
			// the caller owns it and must close it.
			byte[] buffer = new byte[100*1024];
			int readed;

			while ((readed=is.read(buffer)) != -1) {
				fo.write(buffer,0,readed);
			}

		    fo.close();
		    res = true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("LSS", "saveInputStreamToFile failed="+e.getMessage());
		} finally {
			if (fo != null) try { fo.close(); } catch (IOException e) {}
		}
		
		return res;
	}
	
	public static String readTextFile(String fname)
	{
		Log.d("ReadFile", fname);
		byte[] buf= readFile(fname);
		// A missing or unreadable file and an empty file both give an empty string, so callers
		// cannot tell these cases apart.
		return (buf==null)?"":new String(buf);
	}
	
	public static byte [] readFile(String fname)
	{
		Log.d("ReadFileB", fname);
		byte[] buf=null;
		File fr = new File(fname);
		try {
			FileInputStream is= new FileInputStream(fr);
			// The buffer is sized by available() and filled by a single read. A missing file
			// leaves buf null, which readTextFile turns into an empty string.
			int len=is.available();
			buf=new byte[len];
			is.read(buf);
			is.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {}
		return buf;
	}

	public static void copyFile(String inputPath, String inputFile, String outputPath, String outputFile) {
		InputStream in = null;
		OutputStream out = null;
		try {

			File dir = new File (outputPath);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + outputFile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();

			// write the output file
			out.flush();
			out.close();

		} catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
		} catch (Exception e) {
			// Failures are only logged and the caller gets no result. The finally block closes
			// whichever streams were opened.
			Log.e("tag", e.getMessage());
		} finally {
			if (in != null) try { in.close(); } catch (IOException e) {}
			if (out != null) try { out.close(); } catch (IOException e) {}
		}

	}


}
