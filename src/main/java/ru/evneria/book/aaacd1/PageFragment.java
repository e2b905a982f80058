/*
 * Renders one page of the book in a pager. The page index from the arguments selects a row of
 * pages_table, which marks the page as a slice of chapter text, a bundled drawable or a promo
 * image. A text page reads its whole chapter from a raw resource into
 * PageShowActivity.contentString once per chapter, keyed by PageShowActivity.numberPart, then cuts
 * the page out by character offsets; the chapter title comes from contents_table. Index 0 shows a
 * frame image and the last index shows the cover and closing text. A per-view timer refreshes the
 * clock each second, and a touch listener on the middle ninth of the screen handles taps using
 * static click state shared by every instance.
 */
package ru.evneria.book.aaacd1;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import ru.evneria.book.aaacd1.menu.AboutActivity;
import ru.evneria.book.aaacd1.service.BookDB;
import ru.evneria.book.aaacd1.service.Constants;

@SuppressWarnings("deprecation")
public class PageFragment extends Fragment {

    /**
     * Pager index of this page, and also the _id looked up in pages_table; 0 and
     * PageShowActivity.PAGE_COUNT - 1 get special layouts.
     */
    int pageNumber;
    /**
     * Set to 1 by a down event inside the central zone and cleared by an up inside it, so a tap
     * counts only when it starts and ends there.
     */
    int centerTouch = 0;
    Cursor mCursor = null;
    private TextView TextViewTime, TextViewPage, TextViewInfo;
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    /**
     * Opened in onCreateView and closed before that method returns, so it is usable only during
     * view creation.
     */
    static SQLiteDatabase db;     //объявляем переменную для работы с БД
    BookDB bookDB;     //объявляем переменную для работы с БД
    Timer myTimer;     //таймер времени, останавливается вместе с видом страницы

    /**
     * Stores the page index in the arguments bundle so the fragment can be recreated by the
     * framework and still read it in onCreate.
     */
    static PageFragment newInstance(int page) {
        PageFragment pageFragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance; without arguments
        // getArguments() returns null here.
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, null);
        LinearLayout mLayout = view.findViewById(R.id.LayoutPage);

        /** Цвета дня и ночи */
        TextViewTime = view.findViewById(R.id.TextViewTime);
        // Zero selects the day palette; any other value selects the night one.
        if(Constants.switchDayNight == 0) {
            mLayout.setBackgroundColor(Color.argb(155, 250, 240, 230));
            TextViewTime.setTextColor(Color.argb(255, 20, 20, 20));
        }
        else {
            mLayout.setBackgroundColor(Color.argb(255, 70, 70, 70));
            TextViewTime.setTextColor(Color.argb(255, 200, 200, 200));
        }
        /** таймер времени */
        myTimer = new Timer();
        // First run after 1 ms, then every 1000 ms on the Timer's own background thread.
        myTimer.scheduleAtFixedRate(mMyTimerTask, 1, 1000);

        // Tap in the middle third of the screen: double tap opens About, single tap toggles the menu hint
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // The tap zone is the open middle third on each axis; for a width of 1080, xCenter
                // is 360 and x must lie strictly between 360 and 720.
                int xCenter = Constants.screenWidth/3;
                int yCenter = Constants.screenHeight/3;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        if(x > xCenter && x < xCenter*2 && y > yCenter && y < yCenter*2) centerTouch = 1;
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    {
                        if(x > xCenter && x < xCenter*2 && y > yCenter && y < yCenter*2){
                            if(centerTouch == 1){
                                centerTouch = 0;
                                // With countPages set, a centre tap only shows the info toast,
                                // throttled through menuClick to once per 2200 ms; with menuClick
                                // at 10000, a tap at 11000 is ignored and one at 12200 shows it.
                                if(Constants.countPages){
                                    if(menuClick + 2200 <= System.currentTimeMillis()) {
                                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.book_about_info), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        menuClick = System.currentTimeMillis();
                                    }
                                } else {
                                    // First tap of a possible pair: remember when it happened.
                                    if(clickCount == 0){
                                        startTime = System.currentTimeMillis();
                                        clickCount++;
                                    }
                                    else if(clickCount == 1){
                                        // A second tap within MAX_DURATION opens AboutActivity;
                                        // startTime 1000 and a tap at 1400 gives 400 ms, which is
                                        // within 500.
                                        if((System.currentTimeMillis() - startTime) <= MAX_DURATION) {
                                            clickCount = 0;
                                            Intent intent = new Intent(getActivity(), AboutActivity.class);
                                            startActivity(intent);
                                        }
                                        else {
                                            // A slow second tap becomes the first tap of a new
                                            // pair and flips duration, so the menu hint shows on
                                            // every other slow tap.
                                            clickCount = 1;
                                            startTime = System.currentTimeMillis();
                                            duration = !duration;
                                            if (duration){
                                                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.book_menu), Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        }
                                    }
                                }
                            } // if centerTouch
                        } // if x
                    } // case MotionEvent.ACTION_CANCEL
                    break;
                } // switch event.getAction()
                // Consuming every event keeps this view receiving the later up or cancel that
                // completes the tap.
                return true;
            }
        });

        // The pager holds numPages + 1 entries, indices 0 to numPages; notifyDataSetChanged makes
        // the adapter read the new count.
        PageShowActivity.PAGE_COUNT = Constants.numPages + 1;
        PageShowActivity.pagerAdapter.notifyDataSetChanged();

        ImageView frameImage = view.findViewById(R.id.ImageView);
        ImageView pageImage = view.findViewById(R.id.ImageView1);
        TextViewPage = view.findViewById(R.id.TextViewPage);
        TextViewInfo = view.findViewById(R.id.TextViewInfo);
        if(Constants.switchDayNight == 0) {
            TextViewPage.setTextColor(Color.argb(255, 20, 20, 20));
            TextViewInfo.setTextColor(Color.argb(255, 20, 20, 20));
        }
        else {
            TextViewPage.setTextColor(Color.argb(255, 200, 200, 200));
            TextViewInfo.setTextColor(Color.argb(255, 200, 200, 200));
        }
        TextView TextViewPublish = view.findViewById(R.id.TextViewPublish);

        TextViewPage.setMaxHeight(Constants.screenHeight);
        TextViewPage.setMaxWidth(Constants.screenWidth);
        // Text size and extra line spacing come from preset arrays indexed by the reader's chosen
        // settings; a spacing multiplier of 1 leaves normal leading unchanged.
        TextViewPage.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.fontSize[Constants.indexSizeFont]);
        TextViewPage.setLineSpacing(Constants.lineInterval[Constants.indexSpaceExtra], 1);

        db = (bookDB = new BookDB(getActivity())).getReadableDatabase();

        if (pageNumber == 0){
            TextViewPage.setVisibility(View.GONE);
            TextViewInfo.setVisibility(View.GONE);
            TextViewTime.setVisibility(View.GONE);
            pageImage.setVisibility(View.GONE);
            frameImage.setVisibility(View.VISIBLE);
        } else if (pageNumber == PageShowActivity.PAGE_COUNT -1){
            TextViewPage.setVisibility(View.GONE);
            TextViewInfo.setVisibility(View.GONE);
            TextViewTime.setVisibility(View.GONE);
            frameImage.setVisibility(View.GONE);
            pageImage.setVisibility(View.VISIBLE);
            pageImage.setImageResource(R.drawable.cover);

            TextViewPublish.setVisibility(View.VISIBLE);
            TextViewPublish.setText(getString(R.string.book_end) + getString(R.string.publish));
        } else {
            pageImage.setVisibility(View.GONE);
            TextViewPage.setVisibility(View.VISIBLE);
            TextViewInfo.setVisibility(View.VISIBLE);
            TextViewTime.setVisibility(View.VISIBLE);
            TextViewPublish.setVisibility(View.GONE);
            // Excludes the frame page and the end page from the displayed total; numPages 120
            // gives PAGE_COUNT 121 and pages shown as k / 119.
            int pageCount = PageShowActivity.PAGE_COUNT - 2;
            frameImage.setVisibility(View.GONE);

            if (pageNumber != PageShowActivity.PAGE_COUNT - 1){
                // The row is matched by _id = pageNumber, so pages_table ids must line up with
                // pager indices.
                mCursor = db.query(true, "pages_table", new String[] {"_id", "number_part", "filename_part", "first_char_page", "link_img", "len_page", "type_page"},
                        "_id" + "=" + pageNumber, null,null,null,null,null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
                String file = mCursor.getString(mCursor.getColumnIndex("filename_part"));
                // Numeric columns are read as strings and parsed, so a non-numeric value throws
                // NumberFormatException.
                int firstCharPage = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("first_char_page")));
                int lenPage = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("len_page")));
                int numberPart = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("number_part")));
                String linkImg = mCursor.getString(mCursor.getColumnIndex("link_img"));
                int typePage = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("type_page")));
                mCursor.close();

                // type_page 0 is text, 1 is a drawable named by link_img, 2 is the promo image.
                if (typePage == 0) {
                    // The chapter text is cached in a static field and reloaded only when the part
                    // changes, so turning pages within a chapter does not reread the resource.
                    if(PageShowActivity.numberPart != numberPart){
                        PageShowActivity.contentString = "";
                        // The raw resource is resolved at run time by the filename_part name
                        // rather than by a compiled R constant.
                        int raw = getResources().getIdentifier("raw/"+file, "raw", PageShowActivity.packageName);
                        InputStream inputStream = getResources().openRawResource(raw);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                        try {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // readLine strips line terminators, so every line gets exactly one
                                // \n back; first_char_page and len_page must count line breaks
                                // that way.
                                PageShowActivity.contentString += line+"\n";
                            }
                        } catch (IOException e){
                        } finally {
                            try {
                                reader.close();
                            } catch (IOException e) {
                            }
                        }
                        PageShowActivity.numberPart = numberPart;
                        Constants.currentChapter = PageShowActivity.numberPart;
                        // contents_table ids are one-based while number_part starts at zero;
                        // number_part 0 reads row _id 1.
                        int parts = numberPart+1;
                        mCursor = db.query(true, "contents_table", new String[] {"_id", "name_chapter", "start_page"},
                                "_id=" + parts, null,null,null,null, null);
                        if( mCursor != null) {
                            mCursor.moveToFirst();
                        }
                        PageShowActivity.nameChapter = mCursor.getString(mCursor.getColumnIndex("name_chapter"));
                        mCursor.close();


                        // Admob
                        if(!Constants.rewardedOk && parts > 3) {
                            if(Constants.mInterstitialAd.isLoaded()) {
                                Constants.mInterstitialAd.show();
                            }
                            Constants.mInterstitialAd = new InterstitialAd(getActivity());
                            Constants.mInterstitialAd.setAdUnitId(Constants.AD_UNIT_ID);
                            AdRequest adRequestX = new AdRequest.Builder().build();
                            Constants.mInterstitialAd.loadAd(adRequestX);
                        }
                    }

                    // first_char_page is one-based; first_char_page 1 with len_page 1500 gives
                    // substring(0, 1500).
                    int firstChar = firstCharPage - 1;
                    int lastChar = lenPage + firstChar;
                    TextViewPage.setText(PageShowActivity.contentString.substring(firstChar, lastChar));
                    TextViewInfo.setText(pageNumber + " / " + pageCount + " | " + PageShowActivity.nameChapter);
                    TextViewTime.setText(" " + Constants.formattedDate);
                } else if (typePage == 1) {
                    TextViewPage.setVisibility(View.GONE);

                    TextViewInfo.setText(pageNumber + " / " + pageCount + " | " + PageShowActivity.nameChapter);
                    TextViewTime.setText(" " + Constants.formattedDate);

                    pageImage.setVisibility(View.VISIBLE);
                    try {
                        // Looks up the static R.drawable field named by link_img; for a static
                        // field getInt ignores its argument. A missing name is only logged and
                        // leaves the image empty.
                        pageImage.setImageResource(R.drawable.class.getField(linkImg).getInt(getResources()));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                } else if (typePage == 2) {
                    TextViewPage.setVisibility(View.GONE);
                    TextViewInfo.setText(pageNumber + " / " + pageCount + " | " + PageShowActivity.nameChapter);
                    TextViewTime.setText(" " + Constants.formattedDate);
                    pageImage.setVisibility(View.VISIBLE);

                    // An ad1.png in the app's internal files directory takes precedence over the
                    // bundled drawable.
                    File imgFile = new  File(getActivity().getFilesDir(), "ad1.png");
                    if(imgFile.exists()){
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        pageImage.setImageBitmap(myBitmap);
                    } else {
                        Bitmap defBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad1);
                        pageImage.setImageBitmap(defBitmap);
                    }

                    File xmlFile = new  File(getActivity().getFilesDir(), "ad1.xml");
                    // When ad1.xml exists, a tap opens Constants.linkAd1; otherwise it opens the
                    // fixed address.
                    if(xmlFile.exists()){
                        pageImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.linkAd1));
                                startActivity(link);
                            }
                        });
                    } else {
                        pageImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/"));
                                startActivity(link);
                            }
                        });
                    }
                }
            }
        }
        // Every cursor has been read and closed by this point, so the database can be released.
        db.close();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the clock updates once this page's view is gone; a cancelled Timer runs no further
        // tasks.
        myTimer.cancel();
    }

    TimerTask mMyTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer thread; formattedDate is static, so pages built later start with
            // the most recent time.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Constants.formattedDate = sdf.format(c.getTime());
            // Views may only be touched on the UI thread, so the update is posted there, and only
            // while the fragment is visible.
            if (isVisible()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextViewTime.setText(" " + Constants.formattedDate);
                    }
                });
            }
        }
    };

    /**
     * These fields are static, so click state is shared across all page fragments and a tap pair
     * can span a page turn.
     */
    private static boolean duration = false;
    /**
     * Longest gap in milliseconds between two taps that still counts as a double tap.
     */
    private static final int MAX_DURATION = 500;
    private static int clickCount = 0;
    private static long startTime = 0;
    private static long menuClick = 0;
}
