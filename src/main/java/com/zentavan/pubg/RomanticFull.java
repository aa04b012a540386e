/*
 * Shows a swipeable pager of drawable images, opened at the index passed in the "id" extra, and
 * lets the user set the visible image as wallpaper, share it or save it. onCreate builds every
 * ImageView up front, loads each one through Universal Image Loader and hands the list to
 * ImagePagerAdapter. Each button handler then reads the bitmap of the page the pager is showing,
 * writes it through MediaStore and shows an AdMob interstitial if one is loaded, otherwise a ready
 * Unity Ads one. Storage and phone-state permissions are requested at start, and requested again
 * through a dialog for as long as they are refused.
 */
package com.zentavan.pubg;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class RomanticFull extends Activity {
    ViewPager pager;
    ArrayList<ImageView> imageViews = new ArrayList<>();
    ImagePagerAdapter pagerAdapter;
    ImageSource imageSource;
    int imageId;
    public DisplayImageOptions displayOptions;
    /**
     * Start of every written file name: set and download append the page index, for example
     * pubg_image_3.jpg, while share appends the current time in milliseconds.
     */
    String filePrefix = "pubg_image_";
    private Button setButton, shareButton, downloadButton;

    private InterstitialAd interstitialAd;
    private String bannerPlacement = "banner";
    LinearLayout bannerLayout;
    private String interstitialPlacement = "interstitial1";

    Bitmap currentBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_romanticfull);
        // A freshly built VmPolicy enables no detections, so this replaces the process's VM policy
        // with one that reports nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Pubg Image");


        // Must run before anything below touches pager, the buttons or bannerLayout, which stay
        // null until it does; the AdMob listener also uses bannerLayout.
        bindViews();


        AdView mAdView3 = findViewById(R.id.admob3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);

        mAdView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once the AdMob banner has loaded, the Unity banner container is set to GONE, so
                // it no longer takes space or shows.
                bannerLayout.setVisibility(View.GONE);
            }
        });


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);


        UnityAds.initialize (this, "YOUR_UNITY_GAME_ID");


        // The listeners are registered before any load starts; BannerListener is what puts the
        // loaded Unity banner view into the layout.
        UnityBanners.setBannerListener(new BannerListener());
        UnityAds.setListener(new AdsListener());
        if (UnityAds.isInitialized()){
            UnityAds.load(interstitialPlacement);
            UnityBanners.loadBanner(this, bannerPlacement);

        }

        else {
            // Unity Ads not ready yet: load the interstitial after a delay, then the banner after another one
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    UnityAds.load(interstitialPlacement);
                    // This inner delay starts only when the outer one fires, so the banner loads
                    // about 6000 ms after onCreate, 3000 ms after the interstitial.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            UnityBanners.loadBanner(RomanticFull.this, bannerPlacement);
                        }
                    }, 3000);

                }
            }, 3000);
        }


        // The request is made only when at least one of the two permissions is missing; the answer
        // arrives in onRequestPermissionsResult.
        if (hasPermissions()) {

        } else {
            requestPermissions();
        }

        imageSource = new ImageSource(this);

        // Without an "id" extra (as from the launcher) the pager opens on the first image.
        imageId = getIntent().getIntExtra("id", 0);
        // ImageLoader is a process-wide singleton and has to be initialized before the
        // displayImage calls below.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));



        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.loading);
        builder.showImageForEmptyUri(R.drawable.hand);
        builder.showImageOnFail(R.drawable.big_problem);

        // Caching in memory and on disk lets a page that was swiped away show again without
        // decoding its image anew.
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 stores 2 bytes per pixel, with no alpha, instead of ARGB_8888's 4, so a
        // 1080x1920 image takes about 4.1 MB rather than about 8.3 MB.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptions = builder.build();

        // Every ImageView is created and starts loading here, before any page is shown, so the
        // adapter only hands out existing views. getCount() must not exceed the length of
        // imagePaths, or the index fails.
        for (int i=0; i < imageSource.getCount(); i++ ) {
            ImageView imageView = new ImageView(this);
            imageLoader.displayImage("drawable://" + ImageSource.imagePaths[i], imageView, displayOptions);
            imageViews.add(imageView);
        }
        pagerAdapter = new ImagePagerAdapter(imageViews);
        pager.setAdapter(pagerAdapter);


        pager.setPageTransformer(true, new c.a.a.a.b_2());
        // Has to follow setAdapter, because ViewPager ignores setCurrentItem while it has no
        // pages; out-of-range ids are clamped, so with 20 images an id of 25 opens item 19.
        pager.setCurrentItem(imageId);


        setButton.setOnClickListener(new View.OnClickListener() {


                                         @Override
                                         public void onClick(View v) {
                                             // The name comes from the visible page, so after a
                                             // swipe it names the image that is shown.
                                             String imgName = filePrefix + pager.getCurrentItem() + ".jpg";

                                             // The bitmap is taken from the view the loader filled
                                             // for the visible page, using the same index as the
                                             // file name.
                                             currentBitmap = ((BitmapDrawable) pagerAdapter.getImageView(pager.getCurrentItem()).getDrawable()).getBitmap();
                                             // The image is written as a new MediaStore entry, and
                                             // its URI (or null) is what setAsWallpaper offers to
                                             // other apps.
                                             Uri imgUri = insertImage(getApplicationContext(), currentBitmap, imgName);
                                             setAsWallpaper(imgUri);

                                             // AdMob takes precedence: the Unity interstitial is
                                             // shown only when no AdMob interstitial is loaded and
                                             // the Unity placement reports ready; share and
                                             // download use the same choice.
                                             if (interstitialAd.isLoaded()) {
                                                 interstitialAd.show();
                                             } else if (UnityAds.isReady(interstitialPlacement)) {
                                                 UnityAds.show(RomanticFull.this, interstitialPlacement);
                                             }

                                         }
                                     }
        );

        shareButton.setOnClickListener(new View.OnClickListener() {


                                           @Override
                                           public void onClick(View v) {
                                               // A timestamp makes each share a distinct name, even
                                               // when the same page is shared twice.
                                               String imgName = filePrefix + System.currentTimeMillis() + ".jpg";


                                               currentBitmap = ((BitmapDrawable) pagerAdapter.getImageView(pager.getCurrentItem()).getDrawable()).getBitmap();
                                               Intent share = new Intent(Intent.ACTION_SEND);
                                               share.setType("image/*");

                                               // The MediaStore content URI goes into EXTRA_STREAM,
                                               // so the chosen app reads the image through the
                                               // content resolver.
                                               share.putExtra(Intent.EXTRA_STREAM, insertImage (getApplicationContext (), currentBitmap,
                                                       imgName ));

                                               startActivity(Intent.createChooser(share, "Share via"));

                                               if (interstitialAd.isLoaded()) {
                                                   interstitialAd.show();
                                               } else if (UnityAds.isReady(interstitialPlacement)) {
                                                   UnityAds.show(RomanticFull.this, interstitialPlacement);
                                               }

                                           }
                                       }
        );

        downloadButton.setOnClickListener(new View.OnClickListener() {


                                              @Override
                                              public void onClick(View v) {
                                                  // Named by page index, so before Android Q saving
                                                  // the same page again overwrites the earlier file of
                                                  // that name.
                                                  String imgName = filePrefix + pager.getCurrentItem() + ".jpg";

                                                  currentBitmap = ((BitmapDrawable) pagerAdapter.getImageView(pager.getCurrentItem()).getDrawable()).getBitmap();
                                                  try {
                                                      // Inside the try, so the toast appears only when
                                                      // saveToGallery returns normally; a failed
                                                      // MediaStore insert shows up as the
                                                      // NullPointerException caught below.
                                                      saveToGallery(currentBitmap, imgName);
                                                      Toast.makeText(RomanticFull.this, "Saved to Gallery !", Toast.LENGTH_SHORT).show();
                                                  } catch (IOException | NullPointerException e) {
                                                      e.printStackTrace();
                                                  }

                                                  if (interstitialAd.isLoaded()) {
                                                      interstitialAd.show();
                                                  } else if (UnityAds.isReady(interstitialPlacement)) {
                                                      UnityAds.show(RomanticFull.this, interstitialPlacement);
                                                  }


                                              }
                                          }
        );


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 200 is the one requestPermissions passes, so only that request is handled
        // here.
        switch (requestCode) {
            case 200:

                // Both results must be granted, in the order they were requested (storage, then
                // phone state); any other outcome opens the dialog, which requests again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    showPermissionDialog();
                }
                break;
        }
    }



    private void bindViews() {

        bannerLayout = findViewById(R.id.unity3);
        setButton = findViewById(R.id.setBtn);
        shareButton = findViewById(R.id.shareBtn);
        downloadButton = findViewById(R.id.downloadBtn);
        pager = findViewById(R.id.pager);
    }



    /**
     * True only when both storage-write and phone-state permissions are granted; one missing is
     * enough for onCreate to request both.
     */
    private boolean hasPermissions() {

        int res = ContextCompat.checkSelfPermission(
                getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int res2 = ContextCompat.checkSelfPermission(
                getApplicationContext(), READ_PHONE_STATE);

        return res == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED;
    }



    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE},
                200);

    }


    /**
     * Tapping Ok requests the permissions again, so each refusal comes back here through
     * onRequestPermissionsResult until both are granted.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("External Storage permission is required to share, download and to set wallpaper.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * This returns the URI of the new MediaStore image, or null when insertImage fails.
     */
    private Uri insertImage(Context context, Bitmap image, String imageTitle) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // MediaStore.insertImage stores the bitmap as a new gallery image titled imageTitle and
        // gives back the new row's URI as a string.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, imageTitle, null);
        return path == null ? null : Uri.parse(path);
    }


    /**
     * Offers the image, through a chooser titled "SET AS", to apps that handle ACTION_ATTACH_DATA,
     * with request code 1.
     */
    private void setAsWallpaper(Uri selectedImage) {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

            intent.setType("image/*");
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // setDataAndType replaces the type set by setType above, so the chooser receives the
            // content URI together with the MIME type mapped from "jpg".
            intent.setDataAndType(selectedImage, myMime.getMimeTypeFromExtension("jpg"));
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivityForResult(Intent.createChooser(intent, "SET AS"), 1);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the bitmap as a quality-100 JPEG into the shared Pictures collection, choosing how to
     * do so by Android version. An I/O failure is thrown to the caller.
     */
    private void saveToGallery(Bitmap bitmap, String imgName) throws IOException {
        OutputStream fos;
        // From Android Q the entry is created through the content resolver under RELATIVE_PATH
        // Pictures, and the stream comes from the new row's URI; a null URI from insert fails at
        // requireNonNull.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            File image = new File(imagesDir, imgName);
            fos = new FileOutputStream(image);
        }
        // The stream is closed only after compress has returned, so the file holds the complete
        // JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        Objects.requireNonNull(fos).close();


    }

    private class BannerListener implements IUnityBannerListener {

        /**
         * Puts the loaded banner view into the unity3 container; removing it first means a view
         * already in that container is not added a second time. The other callbacks do nothing.
         */
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            ((ViewGroup) findViewById(R.id.unity3)).removeView(view);
            ((ViewGroup) findViewById(R.id.unity3)).addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
        }

        @Override
        public void onUnityBannerShow(String placementId) {
        }

        @Override
        public void onUnityBannerClick(String placementId) {
        }

        @Override
        public void onUnityBannerHide(String placementId) {
        }

        @Override
        public void onUnityBannerError(String message) {
        }
    }

    /**
     * Every callback is empty; Unity interstitials are shown only from the button handlers, after
     * UnityAds.isReady confirms the placement.
     */
    private class AdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    }

}
