/*
 * Loads book settings, the list of book parts and two ad records from XML into static fields of
 * Constants, and reports whether a network connection is up. Book data comes from bundled XML
 * resources, while the ad records come from files in the app's private files directory. Each
 * parser walks events until END_DOCUMENT and copies attributes of matching start tags. Any
 * exception ends that parse silently, and values already assigned stay in place.
 */
package ru.evneria.book.aaacd1.service;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.evneria.book.aaacd1.R;

public class GetSetting {

	/**
	 * Copies the title, author and series attributes of each "book" start tag, so with several
	 * such tags the last one wins; an attribute absent from the tag sets its field to null.
	 */
	public static void loadConfigBook(Context ctx) {
		// Load config book
		
		Resources res = ctx.getResources();
        XmlPullParser xpp = res.getXml(R.xml.confbook);
        
        try {
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
			
		    	switch (xpp.getEventType()) {
		        case XmlPullParser.START_DOCUMENT:
		          break;
		        case XmlPullParser.START_TAG:
		          if (xpp.getName().equals("book")) {
		        	  Constants.TITLE_BOOK = xpp.getAttributeValue(null, "title");
		        	  Constants.AUTHOR_BOOK = xpp.getAttributeValue(null, "author");
		        	  Constants.SERIES_BOOK = xpp.getAttributeValue(null, "series");
		        		          }
		          break;
		        
		        case XmlPullParser.END_TAG:
		    	          break;
		        default:
		          break;
		        }
		        // Advancing here is what moves the loop toward END_DOCUMENT; without it the same
		        // event would repeat forever.
		        xpp.next();
			}
		} catch (Throwable t) {
		}

		// конец чтения настроечного файла
        
	}
	
	
	/**
	 * Makes two passes over the same resource: the first only counts "part" tags so the arrays can
	 * be sized, and the second fills them in document order.
	 */
	public static void loadPartsBook(Context ctx) {
		// Load data part of book
		String [] itemid;
		String [] partname;
		String [] filepart;
		int i;
		i = 0;
		// Reset so that after the second pass meter equals the number of parts read, for example 3
		// when the resource holds three "part" tags.
		Constants.meter = 0;
		int count = 0;
		
        // определение разеров массивов
        try {
	        // A fresh parser is taken for each pass because the one used for counting has already
	        // reached END_DOCUMENT.
	        XmlPullParser xpp1 = ctx.getResources().getXml(R.xml.bookparts);
			while (xpp1.getEventType() != XmlPullParser.END_DOCUMENT) {
			    	switch (xpp1.getEventType()) {
			        case XmlPullParser.START_TAG:
			        	if (xpp1.getName().equals("part")) {
			        	        	count++;
			        			 	}
			          break;
			        }
			        xpp1.next();
			}
		} catch (Throwable t) {
		}
        
        // With no "part" tags, count stays 0 and these arrays are empty.
        itemid = new String[count];
        partname = new String[count];
        filepart = new String[count];
        
        // чтение данных по книге из настроечного файла
        
		try {
			
			 XmlPullParser xpp2 = ctx.getResources().getXml(R.xml.bookparts);
	        
			while (xpp2.getEventType() != XmlPullParser.END_DOCUMENT) {
			
		    	switch (xpp2.getEventType()) {
		        case XmlPullParser.START_TAG:
		          if (xpp2.getName().equals("part")) {
		        		itemid[i] = xpp2.getAttributeValue(null, "itemid");
		        		partname[i] = xpp2.getAttributeValue(null, "partname");
		        		filepart[i] = xpp2.getAttributeValue(null, "filepart"); 
		        		i++;
		        		Constants.meter++;
		            }
		          break;
		        }
		        xpp2.next();
		    }
		} catch (Throwable t) {
		}
		// Files and TitleChapter share indexes: part i's file name is Files[i] and its title is
		// TitleChapter[i].
		Constants.Files = filepart;
		Constants.TitleChapter = partname;
	}
	
	
	/**
	 * Reads ad.xml and then ad1.xml from the files directory into two separate sets of fields.
	 * Each file has its own try block, so a missing or broken ad.xml does not stop ad1.xml from
	 * being read; the fields of a file that can't be opened keep their earlier values.
	 */
	public static void getAdv(Context ctx) {
        // load links
        try {
     		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    	    XmlPullParser xpp = factory.newPullParser();
    	    
    	    File adfile = new File(ctx.getFilesDir(),"ad.xml");
    	    FileInputStream fis = new FileInputStream(adfile);
    	    xpp.setInput(new InputStreamReader(fis));
    	    
    	    while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
			
		    	switch (xpp.getEventType()) {
		        case XmlPullParser.START_DOCUMENT:
		          break;
		        case XmlPullParser.START_TAG:
		          if (xpp.getName().equals("ad")) {
		        	 Constants.linkAd = xpp.getAttributeValue(null, "link");
		        	 Constants.phoneAd = xpp.getAttributeValue(null, "phone");
		        	 Constants.textAd = xpp.getAttributeValue(null, "text");
		        	 // The flag is kept as the raw attribute string, or null when the attribute is
		        	 // absent.
		        	 Constants.flagAdsPage = xpp.getAttributeValue(null, "flag");
		          }
		          break;
		        
		        case XmlPullParser.END_TAG:
		          break;
		        default:
		          break;
		        }
		        xpp.next();
		    }
        } catch (Throwable t) {
	  	}
        
        try {
     		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    	    XmlPullParser xpp = factory.newPullParser();
    	    
    	    File adfile = new File(ctx.getFilesDir(),"ad1.xml");
    	    FileInputStream fis = new FileInputStream(adfile);
    	    xpp.setInput(new InputStreamReader(fis));
    	    
    	    while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
			
		    	switch (xpp.getEventType()) {
		        case XmlPullParser.START_DOCUMENT:
		          break;
		        case XmlPullParser.START_TAG:
		          if (xpp.getName().equals("ad")) {
		        	 Constants.linkAd1 = xpp.getAttributeValue(null, "link");
		        	 Constants.phoneAd1 = xpp.getAttributeValue(null, "phone");
		        	 Constants.textAd1 = xpp.getAttributeValue(null, "text");
		        	 Constants.flagAdsPage1 = xpp.getAttributeValue(null, "flag");
		          }
		          break;
		        
		        case XmlPullParser.END_TAG:
		          break;
		        default:
		          break;
		        }
		        xpp.next();
		    }
        } catch (Throwable t) {
	  	}
        
	}
	
	
	/**
	 * Returns 1 only when there is an active network that is both available and connected. It
	 * returns 0 in every other case, including when there is no active network at all.
	 */
	public static int chkStatus(Context context) {
	    final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if((connMgr.getActiveNetworkInfo()!=null) && (connMgr.getActiveNetworkInfo().isAvailable()) && 
	            (connMgr.getActiveNetworkInfo().isConnected())) {//connected to internet
	    	return 1;
	    	}
	    
	    else {
	    	return 0; //not connected to the internet
	    	}
	}

}
