/*
 * Draws animated weather effects on a translucent SurfaceView layered above the window, using a
 * background drawing thread. setWeatherCode swaps the active weather while holding the object's
 * lock: it frees the bitmaps and sprite lists of the previous weather group, decodes the images
 * the new code needs, then scatters fresh sprites across the screen. startRunning posts a
 * RedrawTask that waits until the surface exists and then starts a thread. That thread's run loop
 * locks the canvas, calls drawAnim and posts the frame about every 20 ms until stopRunning clears
 * the running flag. drawAnim clears the canvas, draws the sprites of the current group and moves
 * each one for the next frame.
 */
package com.zenvivel.weather.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvivel.commons.bitmap.BitmapUtils;
import com.zenvivel.commons.bitmap.ScreenUtils;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.other.WeatherCodes;

import java.util.ArrayList;
import java.util.Random;

/**
 * The view is its own surface callback and the Runnable for the drawing thread. run and
 * setWeatherCode both synchronize on this, so a weather swap made through setWeatherCode cannot
 * happen while a frame is being drawn.
 */
public class AnimView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder surfaceHolder;
    private Paint bitmapPaint;
    private Paint lightningPaint;
    private Paint alphaPaint;
    /**
     * Screen pixel sizes are read once in the constructor. Every spawn and wrap position is
     * measured against them, not against the surface size passed to surfaceChanged.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * A single generator, shared by all instances, supplies every random spawn position.
     */
    private static Random random = new Random();

    private Bitmap sunBitmap;
    private Bitmap[] dayCloudBitmaps;
    /**
     * randomDayCloudyImage appends to this list and recycleDayCloudyImage empties it; drawAnim
     * walks its current size.
     */
    private ArrayList<AnimSprite> dayCloudSprites = new ArrayList<AnimSprite>();
    /**
     * This and the other current* fields are scratch references reused by drawAnim's loops; they
     * carry nothing from one frame to the next.
     */
    private AnimSprite currentDayCloud;
    /**
     * Sun angle in degrees, stepped by 0.2 each frame and swept back and forth between roughly 0
     * and 44 as rotationState directs.
     */
    private float rotation = 0;
    private int rotationState = 0; // 0--角度递增，44--角度递减
    private Bitmap[] starBitmaps;
    private Bitmap[] nightCloudBitmaps;
    private ArrayList<AnimSprite> nightCloudSprites = new ArrayList<AnimSprite>();
    private ArrayList<AnimSprite> nightStarSprites = new ArrayList<AnimSprite>();
    private AnimSprite currentNightCloud;
    private AnimSprite currentNightStar;
    private Bitmap[] windBitmaps;
    private ArrayList<AnimSprite> windSprites = new ArrayList<AnimSprite>();
    private AnimSprite currentWindSprite;
    private Bitmap fogBitmap;
    private AnimSprite fogSprite;
    private Bitmap smogBitmap;
    private AnimSprite smogSprite;
    private Bitmap sandstormBitmap;
    private AnimSprite sandstormSprite;

    private Bitmap[] rainBitmaps;
    /**
     * Each rain list holds 20 frames after randomRainImage runs. drawAnim reads indexes 0 to 19
     * directly instead of using the list size.
     */
    private ArrayList<BitmapFrame> rainLSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> rainMSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> rainSSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> rainXlSprites = new ArrayList<BitmapFrame>();
    private BitmapFrame currentRainSprite;
    private Bitmap lightningBitmap;
    /**
     * Starts fully opaque and drops by 5 on each thunderstorm frame; drawAnim wraps it back to
     * 255.
     */
    private int lightningAlpha = 255;

    private Bitmap[] snowBitmaps;
    private Bitmap[] sleetBitmaps; // 雨夹雪的雨滴
    /**
     * randomSnowImage gives each snow and sleet list 20 frames, which matches the fixed 0 to 19
     * loops in drawAnim.
     */
    private ArrayList<BitmapFrame> snowXxlSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> snowXlSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> snowMSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> snowSSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> snowLSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> sleetLSprites = new ArrayList<BitmapFrame>();
    private ArrayList<BitmapFrame> sleetMSprites = new ArrayList<BitmapFrame>();
    private BitmapFrame currentSnowSprite;
    private BitmapFrame currentSleetSprite;

    private Thread thread;
    /**
     * RedrawTask sets this to true just before it starts the drawing thread, and stopRunning
     * clears it; run keeps looping while it stays true.
     */
    private boolean running = false;
    /**
     * True between surfaceCreated and surfaceDestroyed. RedrawTask keeps retrying until it becomes
     * true.
     */
    public boolean surfaceReady;
    private int weatherCode = WeatherCodes.DEFAULT;
    /**
     * The code whose images are currently loaded. setWeatherCode compares against it to decide on
     * a swap and passes it to the recycle step. Both codes start at DEFAULT, so a first call with
     * DEFAULT changes nothing.
     */
    private int lastWeatherCode = WeatherCodes.DEFAULT;
    /**
     * Bound to the looper of the thread that constructs the view, so RedrawTask runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private RedrawTask redrawTask = new RedrawTask();

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews get a bare view with no holder callback, paints or screen size.
        if (isInEditMode()) {
            return;
        }

        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        // The translucent format plus z-order on top let cleared pixels show the window content
        // underneath while the animation draws above it.
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        lightningPaint = new Paint();
        lightningPaint.setAntiAlias(true);
        lightningPaint.setFilterBitmap(true);

        alphaPaint = new Paint();
        alphaPaint.setAntiAlias(true);
        alphaPaint.setFilterBitmap(true);

        screenWidth = ScreenUtils.getScreenWidthPixels();
        screenHeight = ScreenUtils.getScreenHeightPixels();
    }

    /**
     * 初始化某类天气图像；
     *
     * @param weather 天气代码
     * @param action  1--加载，2--回收，3--随机生成
     */
    public void initImage(int weather, int action) {
        // The weather argument picks the group, but the load methods pick which images to decode
        // from the weatherCode field. That field must therefore already hold the new code before
        // action 1 runs, as setWeatherCode arranges. Codes outside every group, and actions other
        // than 1, 2 and 3, do nothing.
        if (weather == WeatherCodes.HEAVY_RAIN || weather == WeatherCodes.RAIN || weather == WeatherCodes.THUNDERSTORM) {
            // 雨天
            switch (action) {
                case 1:
                    loadRainImage();
                    break;
                case 2:
                    recycleRainImage();
                    break;
                case 3:
                    randomRainImage();
                    break;
            }
        } else if (weather == WeatherCodes.HEAVY_SNOW || weather == WeatherCodes.SNOW || weather == WeatherCodes.SLEET) {
            // 雪天
            switch (action) {
                case 1:
                    loadSnowImage();
                    break;
                case 2:
                    recycleSnowImage();
                    break;
                case 3:
                    randomSnowImage();
                    break;
            }
        } else if (weather == WeatherCodes.WIND || weather == WeatherCodes.FOG || weather == WeatherCodes.SMOG || weather == WeatherCodes.SANDSTORM
                || weather == WeatherCodes.DEFAULT || weather == WeatherCodes.OTHER) { // 风、雾、雾霾、沙尘暴等
            // DEFAULT and OTHER fall into this group, but loadOtherWeatherImage decodes nothing
            // for them, so they end up with an empty canvas.
            switch (action) {
                case 1:
                    loadOtherWeatherImage();
                    break;
                case 2:
                    recycleOtherWeatherImage();
                    break;
                case 3:
                    randomOtherImage();
                    break;
            }
        } else if (weather == WeatherCodes.CLOUDY_DAY || weather == WeatherCodes.SUNNY_DAY || weather == WeatherCodes.PARTLY_CLOUDY_DAY) { // 晴天白天、阴天白天
            switch (action) {
                case 1:
                    loadDayCloudyImage();
                    break;
                case 2:
                    recycleDayCloudyImage();
                    break;
                case 3:
                    randomDayCloudyImage();
                    break;
            }
        } else if (weather == WeatherCodes.CLOUDY_NIGHT || weather == WeatherCodes.CLEAR_NIGHT) { // 晴、阴晚上
            switch (action) {
                case 1:
                    loadNightCloudyImage();
                    break;
                case 2:
                    recycleNightCloudyImage();
                    break;
                case 3:
                    randomNightCloudyImage();
                    break;
            }
        }
    }

    public void randomDayCloudyImage() {
        // Four clouds are placed at fixed heights of 120 to 160 px and random x positions. The
        // list is appended to, not replaced. For SUNNY_DAY the sprites get null bitmaps, and
        // drawAnim never draws them.
        dayCloudSprites.add(new AnimSprite(dayCloudBitmaps[0], random.nextFloat() * screenWidth, 120, 1, 255));
        dayCloudSprites.add(new AnimSprite(dayCloudBitmaps[1], random.nextFloat() * screenWidth, 130, 2, 255));
        dayCloudSprites.add(new AnimSprite(dayCloudBitmaps[2], random.nextFloat() * screenWidth, 140, 1, 255));
        dayCloudSprites.add(new AnimSprite(dayCloudBitmaps[3], random.nextFloat() * screenWidth, 160, 2, 255));
    }

    public void randomNightCloudyImage() {
        // Two passes of four make eight stars, each with its y in the top fifth of the screen. For
        // example, y stays below 384 on a 1920 px tall screen.
        for (int i = 0; i < 2; i++) {
            nightStarSprites.add(new AnimSprite(starBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight / 5, 0, 100));
            nightStarSprites.add(new AnimSprite(starBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight / 5, 0, 255));
            nightStarSprites.add(new AnimSprite(starBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight / 5, 0, 120));
            nightStarSprites.add(new AnimSprite(starBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight / 5, 0, 80));
        }
        // These sprites are also created for CLEAR_NIGHT, where their bitmaps are null; drawAnim
        // draws them only for CLOUDY_NIGHT.
        nightCloudSprites.add(new AnimSprite(nightCloudBitmaps[0], random.nextFloat() * screenWidth, 120, 1, 255));
        nightCloudSprites.add(new AnimSprite(nightCloudBitmaps[1], random.nextFloat() * screenWidth, 130, 2, 255));
        nightCloudSprites.add(new AnimSprite(nightCloudBitmaps[2], random.nextFloat() * screenWidth, 140, 1, 255));
        nightCloudSprites.add(new AnimSprite(nightCloudBitmaps[3], random.nextFloat() * screenWidth, 160, 2, 255));
    }

    public void randomOtherImage() {
        // Wind, fog, smog and sandstorm sprites are all built whatever the code. Those whose image
        // was not decoded hold a null bitmap, and drawAnim touches only the one matching
        // weatherCode.
        windSprites.add(new AnimSprite(windBitmaps[0], random.nextFloat() * screenWidth, 0, 18, 255));
        windSprites.add(new AnimSprite(windBitmaps[1], random.nextFloat() * screenWidth, 0, 12, 255));
        fogSprite = new AnimSprite(fogBitmap, random.nextFloat() * screenWidth, 0, 10, 255);
        smogSprite = new AnimSprite(smogBitmap, random.nextFloat() * screenWidth, 0, 10, 255);
        sandstormSprite = new AnimSprite(sandstormBitmap, random.nextFloat() * screenWidth, 0, 10, 255);
    }

    public void randomRainImage() {
        // Each of the four drop sizes gets 20 frames spread over the whole screen, so rain is
        // already falling on the first frame. The small and XL lists are filled for plain RAIN
        // too, with null bitmaps, but drawAnim draws them only for HEAVY_RAIN and THUNDERSTORM.
        for (int i = 0; i < 20; i++) {
            rainXlSprites.add(new BitmapFrame(rainBitmaps[3], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 45, 0));
            rainSSprites.add(new BitmapFrame(rainBitmaps[2], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 38, 0));
            rainMSprites.add(new BitmapFrame(rainBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 40, 0));
            rainLSprites.add(new BitmapFrame(rainBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 42, 0));
        }
    }

    public void randomSnowImage() {
        for (int i = 0; i < 20; i++) {
            // The last argument, 1 - nextFloat() * 2, lies in (-1, 1] and is fixed per flake. The
            // XL and XXL lists hold null bitmaps unless the code is HEAVY_SNOW.
            snowXxlSprites.add(new BitmapFrame(snowBitmaps[4], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 5, 1 - random.nextFloat() * 2));
            snowXlSprites.add(new BitmapFrame(snowBitmaps[3], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 4, 1 - random.nextFloat() * 2));
            snowMSprites.add(new BitmapFrame(snowBitmaps[2], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 3, 1 - random.nextFloat() * 2));
            snowSSprites.add(new BitmapFrame(snowBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2, 1 - random.nextFloat() * 2));
            snowLSprites.add(new BitmapFrame(snowBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2, 1 - random.nextFloat() * 2));
        }
        // Sleet frames are made for every snow code, but their images are decoded and drawn only
        // for SLEET.
        for (int i = 0; i < 20; i++) {
            sleetLSprites.add(new BitmapFrame(sleetBitmaps[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 20, 0));
            sleetMSprites.add(new BitmapFrame(sleetBitmaps[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 20, 0));
        }
    }

    public void loadDayCloudyImage() {
        // The array is allocated only when absent; recycleDayCloudyImage sets it back to null.
        if (dayCloudBitmaps == null) {
            dayCloudBitmaps = new Bitmap[4];
        }
        // PARTLY_CLOUDY_DAY matches both this branch and the cloud branch below, so it gets the
        // sun and the clouds.
        if (weatherCode == WeatherCodes.SUNNY_DAY || weatherCode == WeatherCodes.PARTLY_CLOUDY_DAY) {
            sunBitmap = BitmapUtils.loadBitmap(R.drawable.anim_sunshine, 768, 768);
        }
        if (weatherCode == WeatherCodes.CLOUDY_DAY || weatherCode == WeatherCodes.PARTLY_CLOUDY_DAY) {
            dayCloudBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_cloud1);
            dayCloudBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_cloud2);
            dayCloudBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_cloud3);
            dayCloudBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_cloud4);
        }
    }

    public void loadNightCloudyImage() {
        if (nightCloudBitmaps == null) {
            nightCloudBitmaps = new Bitmap[4];
        }
        if (starBitmaps == null) {
            starBitmaps = new Bitmap[2];
        }
        // Star images are decoded for both night codes; cloud images only for CLOUDY_NIGHT.
        starBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_star_l);
        starBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_star_m);
        if (weatherCode == WeatherCodes.CLOUDY_NIGHT) {
            nightCloudBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_cloud1);
            nightCloudBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_cloud2);
            nightCloudBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_cloud3);
            nightCloudBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_cloud4);
        }
    }

    public void loadOtherWeatherImage() {
        if (windBitmaps == null) {
            windBitmaps = new Bitmap[2];
        }
        // At most one of these branches matches, so only the image for the current code is
        // decoded.
        if (weatherCode == WeatherCodes.WIND) {
            windBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_wind1);
            windBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_wind2);
        }
        if (weatherCode == WeatherCodes.FOG) {
            fogBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anim_foggy);
        }
        if (weatherCode == WeatherCodes.SMOG) {
            smogBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anim_smog);
        }
        if (weatherCode == WeatherCodes.SANDSTORM) {
            sandstormBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anim_sandstorm);
        }
    }

    public void loadRainImage() {
        if (rainBitmaps == null) {
            rainBitmaps = new Bitmap[4];
        }
        // Large and medium drops are decoded for every rain code. Heavier codes add the small and
        // XL drops, and THUNDERSTORM also adds the lightning image.
        rainBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_raindrop_l);
        rainBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_raindrop_m);
        if (weatherCode == WeatherCodes.HEAVY_RAIN || weatherCode == WeatherCodes.THUNDERSTORM) {
            rainBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_raindrop_s);
            rainBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_raindrop_xl);
        }
        if (weatherCode == WeatherCodes.THUNDERSTORM) {
            lightningBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anim_lightning);
        }
    }

    public void loadSnowImage() {
        if (snowBitmaps == null) {
            snowBitmaps = new Bitmap[5];
        }
        if (sleetBitmaps == null) {
            sleetBitmaps = new Bitmap[2];
        }
        // Large, small and medium flakes are decoded for every snow code. Sleet reuses the
        // raindrop images, with index 0 as the medium drop and index 1 as the large one.
        snowBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_snowflake_l);
        snowBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_snowflake_s);
        snowBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_snowflake_m);
        if (weatherCode == WeatherCodes.HEAVY_SNOW) {
            snowBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_snowflake_xl);
            snowBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_snowflake_xxl);
        }
        if (weatherCode == WeatherCodes.SLEET) {
            sleetBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_raindrop_m);
            sleetBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_raindrop_l);
        }
    }

    public void recycleDayCloudyImage() {
        // Clearing the sprite lists first drops their references before the bitmaps are recycled.
        // A bitmap is recycled only if present and not already recycled. Nulling the array makes
        // the next load allocate a fresh one.
        dayCloudSprites.clear();
        if (dayCloudBitmaps != null) {
            for (int i = 0; i < dayCloudBitmaps.length; i++) {
                if (dayCloudBitmaps[i] != null && !dayCloudBitmaps[i].isRecycled()) {
                    dayCloudBitmaps[i].recycle();
                    dayCloudBitmaps[i] = null;
                }
            }
            dayCloudBitmaps = null;
        }
        // The sun belongs to the day group because loadDayCloudyImage decodes it, so it is freed
        // here.
        if (sunBitmap != null && !sunBitmap.isRecycled()) {
            sunBitmap.recycle();
            sunBitmap = null;
        }
    }

    public void recycleNightCloudyImage() {
        nightCloudSprites.clear();
        nightStarSprites.clear();
        if (starBitmaps != null) {
            for (int i = 0; i < starBitmaps.length; i++) {
                if (starBitmaps[i] != null && !starBitmaps[i].isRecycled()) {
                    starBitmaps[i].recycle();
                    starBitmaps[i] = null;
                }
            }
            starBitmaps = null;
        }
        if (nightCloudBitmaps != null) {
            for (int i = 0; i < nightCloudBitmaps.length; i++) {
                if (nightCloudBitmaps[i] != null && !nightCloudBitmaps[i].isRecycled()) {
                    nightCloudBitmaps[i].recycle();
                    nightCloudBitmaps[i] = null;
                }
            }
            nightCloudBitmaps = null;
        }
    }

    public void recycleOtherWeatherImage() {
        windSprites.clear();
        if (windBitmaps != null) {
            for (int i = 0; i < windBitmaps.length; i++) {
                if (windBitmaps[i] != null && !windBitmaps[i].isRecycled()) {
                    windBitmaps[i].recycle();
                    windBitmaps[i] = null;
                }
            }
            windBitmaps = null;
        }
        if (fogBitmap != null && !fogBitmap.isRecycled()) {
            fogBitmap.recycle();
            fogBitmap = null;
        }
        if (smogBitmap != null && !smogBitmap.isRecycled()) {
            smogBitmap.recycle();
            smogBitmap = null;
        }
        if (sandstormBitmap != null && !sandstormBitmap.isRecycled()) {
            sandstormBitmap.recycle();
            sandstormBitmap = null;
        }
    }

    public void recycleRainImage() {
        rainLSprites.clear();
        rainMSprites.clear();
        rainSSprites.clear();
        rainXlSprites.clear();
        if (rainBitmaps != null) {
            for (int i = 0; i < rainBitmaps.length; i++) {
                if (rainBitmaps[i] != null && !rainBitmaps[i].isRecycled()) {
                    rainBitmaps[i].recycle();
                    rainBitmaps[i] = null;
                }
            }
            rainBitmaps = null;
        }
        // The lightning image belongs to the rain group and is freed along with the drops.
        if (lightningBitmap != null && !lightningBitmap.isRecycled()) {
            lightningBitmap.recycle();
            lightningBitmap = null;
        }
    }

    public void recycleSnowImage() {
        snowXxlSprites.clear();
        snowXlSprites.clear();
        snowMSprites.clear();
        snowSSprites.clear();
        snowLSprites.clear();
        // Sleet lists and images belong to the snow group, so they are freed here too.
        sleetLSprites.clear();
        sleetMSprites.clear();
        if (snowBitmaps != null) {
            for (int i = 0; i < snowBitmaps.length; i++) {
                if (snowBitmaps[i] != null && !snowBitmaps[i].isRecycled()) {
                    snowBitmaps[i].recycle();
                    snowBitmaps[i] = null;
                }
            }
            snowBitmaps = null;
        }
        if (sleetBitmaps != null) {
            for (int i = 0; i < sleetBitmaps.length; i++) {
                if (sleetBitmaps[i] != null && !sleetBitmaps[i].isRecycled()) {
                    sleetBitmaps[i].recycle();
                    sleetBitmaps[i] = null;
                }
            }
            sleetBitmaps = null;
        }
    }

    /**
     * 雨雪降落，超出范围后随机在顶部重新出现
     */
    private void advanceSprite(BitmapFrame frame) {
        // The check runs before the move, and drawAnim draws before calling this, so a frame is
        // drawn once past the limit before it wraps. Example with screenHeight 1920 (limit 1420)
        // and a scale field of 42: y 1400 is drawn and moves to 1442. It is drawn at 1442, then
        // reset to 0 and moved to 42. x is reset only when it passes the right edge.
        if (frame.x > screenWidth || frame.y > screenHeight - 500) {
            frame.y = 0;
            frame.x = random.nextFloat() * screenWidth;
        }
        // The alpha field serves as the horizontal step and scale as the vertical step.
        frame.x += frame.alpha;
        frame.y += frame.scale;
    }

    /**
     * 风、云飘动，当飘出屏幕外的时候，从左侧出现
     */
    private void advanceCloud(AnimSprite sprite) {
        // A sprite that passes the right edge is moved one bitmap width left of the screen so it
        // slides back in. Example: screen width 1080, bitmap width 300, x 1081 becomes -300, then
        // scale is added. With a null bitmap there is no wrap and x keeps growing.
        if (sprite.x > screenWidth) {
            if (sprite.bitmap != null) {
                sprite.x = -sprite.bitmap.getWidth();
            }
        }
        // Only x changes, by the scale field each frame; y stays where the sprite was created.
        sprite.x += sprite.scale;
    }

    public void drawAnim(Canvas canvas) {
        // lockCanvas does not promise that the previous frame's pixels are gone, so each frame
        // starts by clearing to transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (weatherCode == WeatherCodes.HEAVY_RAIN || weatherCode == WeatherCodes.RAIN || weatherCode == WeatherCodes.THUNDERSTORM) { // 雨天
            for (int i = 0; i < 20; i++) {
                currentRainSprite = rainMSprites.get(i);
                // Each frame is drawn and then moved. A failure such as a null bitmap is
                // swallowed, and the move is skipped too, so that frame stays put.
                try {
                    canvas.drawBitmap(currentRainSprite.bitmap, currentRainSprite.x, currentRainSprite.y, bitmapPaint);
                    advanceSprite(currentRainSprite);
                } catch (Exception e) {
                }
                currentRainSprite = rainLSprites.get(i);
                try {
                    canvas.drawBitmap(currentRainSprite.bitmap, currentRainSprite.x, currentRainSprite.y, bitmapPaint);
                    advanceSprite(currentRainSprite);
                } catch (Exception e) {
                }
            }
            // The small and XL drops have real bitmaps only for these two codes.
            if (weatherCode == WeatherCodes.HEAVY_RAIN || weatherCode == WeatherCodes.THUNDERSTORM) { // 大雨、雷阵雨时增加雨点
                for (int i = 0; i < 20; i++) {
                    currentRainSprite = rainSSprites.get(i);
                    try {
                        canvas.drawBitmap(currentRainSprite.bitmap, currentRainSprite.x, currentRainSprite.y, bitmapPaint);
                        advanceSprite(currentRainSprite);
                    } catch (Exception e) {
                    }
                    currentRainSprite = rainXlSprites.get(i);
                    try {
                        canvas.drawBitmap(currentRainSprite.bitmap, currentRainSprite.x, currentRainSprite.y, bitmapPaint);
                        advanceSprite(currentRainSprite);
                    } catch (Exception e) {
                    }
                }
                if (weatherCode == WeatherCodes.THUNDERSTORM) { // 雷阵雨时增加闪电
                    // From 255 the alpha falls 250, 245, ... 0; the next step to -5 resets it to
                    // 255, giving a 52-frame cycle. At 20 ms of sleep plus 1 ms per frame, one
                    // flash lasts at least about 1.1 s.
                    lightningAlpha -= 5;
                    if (lightningAlpha < 0) {
                        lightningAlpha = 255;
                    }
                    lightningPaint.setAlpha(lightningAlpha);
                    try {
                        // Centred horizontally using integer halves, with its top at a fixed 148
                        // px.
                        canvas.drawBitmap(lightningBitmap, screenWidth / 2 - lightningBitmap.getWidth() / 2, 148, lightningPaint);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (weatherCode == WeatherCodes.HEAVY_SNOW || weatherCode == WeatherCodes.SNOW || weatherCode == WeatherCodes.SLEET) { // 雪天
            for (int i = 0; i < 20; i++) {
                currentSnowSprite = snowMSprites.get(i);
                try {
                    canvas.drawBitmap(currentSnowSprite.bitmap, currentSnowSprite.x, currentSnowSprite.y, bitmapPaint);
                    advanceSprite(currentSnowSprite);
                } catch (Exception e) {
                }
                currentSnowSprite = snowSSprites.get(i);
                try {
                    canvas.drawBitmap(currentSnowSprite.bitmap, currentSnowSprite.x, currentSnowSprite.y, bitmapPaint);
                    advanceSprite(currentSnowSprite);
                } catch (Exception e) {
                }
                currentSnowSprite = snowLSprites.get(i);
                try {
                    canvas.drawBitmap(currentSnowSprite.bitmap, currentSnowSprite.x, currentSnowSprite.y, bitmapPaint);
                    advanceSprite(currentSnowSprite);
                } catch (Exception e) {
                }
            }
            // XL and XXL flakes have bitmaps only for HEAVY_SNOW, which matches this check.
            if (weatherCode == WeatherCodes.HEAVY_SNOW) { // 大雪时才有
                for (int i = 0; i < 20; i++) {
                    currentSnowSprite = snowXxlSprites.get(i);
                    try {
                        canvas.drawBitmap(currentSnowSprite.bitmap, currentSnowSprite.x, currentSnowSprite.y, bitmapPaint);
                        advanceSprite(currentSnowSprite);
                    } catch (Exception e) {
                    }
                    currentSnowSprite = snowXlSprites.get(i);
                    try {
                        canvas.drawBitmap(currentSnowSprite.bitmap, currentSnowSprite.x, currentSnowSprite.y, bitmapPaint);
                        advanceSprite(currentSnowSprite);
                    } catch (Exception e) {
                    }
                }
            }
            // Sleet drops are drawn after the flakes, on top of them.
            if (weatherCode == WeatherCodes.SLEET) { // 雨夹雪
                for (int i = 0; i < 20; i++) {
                    currentSleetSprite = sleetMSprites.get(i);
                    try {
                        canvas.drawBitmap(currentSleetSprite.bitmap, currentSleetSprite.x, currentSleetSprite.y, bitmapPaint);
                        advanceSprite(currentSleetSprite);
                    } catch (Exception e) {
                    }
                    currentSleetSprite = sleetLSprites.get(i);
                    try {
                        canvas.drawBitmap(currentSleetSprite.bitmap, currentSleetSprite.x, currentSleetSprite.y, bitmapPaint);
                        advanceSprite(currentSleetSprite);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (weatherCode == WeatherCodes.WIND || weatherCode == WeatherCodes.FOG || weatherCode == WeatherCodes.SMOG || weatherCode == WeatherCodes.SANDSTORM
                || weatherCode == WeatherCodes.DEFAULT || weatherCode == WeatherCodes.OTHER) { // 风、雾、雾霾、沙尘暴等
            // Only the sprite for the current code is drawn. DEFAULT and OTHER reach this branch
            // and draw nothing after the clear.
            if (weatherCode == WeatherCodes.WIND) {
                for (int i = 0; i < windSprites.size(); i++) {
                    currentWindSprite = windSprites.get(i);
                    try {
                        canvas.drawBitmap(currentWindSprite.bitmap, currentWindSprite.x, currentWindSprite.y, bitmapPaint);
                        advanceCloud(currentWindSprite);
                    } catch (Exception e) {
                    }
                }
            } else if (weatherCode == WeatherCodes.FOG) {
                try {
                    canvas.drawBitmap(fogSprite.bitmap, fogSprite.x, fogSprite.y, bitmapPaint);
                    advanceCloud(fogSprite);
                } catch (Exception e) {
                }
            } else if (weatherCode == WeatherCodes.SMOG) {
                try {
                    canvas.drawBitmap(smogSprite.bitmap, smogSprite.x, smogSprite.y, bitmapPaint);
                    advanceCloud(smogSprite);
                } catch (Exception e) {
                }
            } else if (weatherCode == WeatherCodes.SANDSTORM) {
                try {
                    canvas.drawBitmap(sandstormSprite.bitmap, sandstormSprite.x, sandstormSprite.y, bitmapPaint);
                    advanceCloud(sandstormSprite);
                } catch (Exception e) {
                }
            }
        } else if (weatherCode == WeatherCodes.CLOUDY_DAY || weatherCode == WeatherCodes.SUNNY_DAY || weatherCode == WeatherCodes.PARTLY_CLOUDY_DAY) { // 晴天白天、阴天白天
            // Clouds are drawn before the sun, so for PARTLY_CLOUDY_DAY the sun lies over them.
            if (weatherCode == WeatherCodes.PARTLY_CLOUDY_DAY || weatherCode == WeatherCodes.CLOUDY_DAY) {
                for (int i = 0; i < dayCloudSprites.size(); i++) {
                    currentDayCloud = dayCloudSprites.get(i);
                    try {
                        canvas.drawBitmap(currentDayCloud.bitmap, currentDayCloud.x, currentDayCloud.y, bitmapPaint);
                        advanceCloud(currentDayCloud);
                    } catch (Exception e) {
                    }
                }
            }
            if (weatherCode == WeatherCodes.PARTLY_CLOUDY_DAY || weatherCode == WeatherCodes.SUNNY_DAY) {
                // A new matrix is built each frame: the sun is shifted up 100 px, then rotated
                // about the sun bitmap's integer half-width and half-height.
                Matrix matrix = new Matrix();
                matrix.postTranslate(0, -100); // 绘制的时候沿Y轴偏移100
                // Each bound test runs before the step, so the sweep overshoots slightly. Rising,
                // rotation flips to falling once it reaches 44 and still gains 0.2 that frame.
                // Falling, (int) truncates anything below 1.0 to 0, so it flips near 0.8 and
                // bottoms out near 0.6. One sweep is about 220 frames, and because rotation stays
                // below 45 the % 45 leaves it unchanged.
                if (rotationState == 44) {
                    if ((int) rotation == 0) {
                        rotationState = 0;
                    }
                    rotation -= 0.2;
                    matrix.postRotate(rotation % 45, sunBitmap.getWidth() / 2, sunBitmap.getHeight() / 2);
                } else if (rotationState == 0) {
                    if ((int) rotation == 44) {
                        rotationState = 44;
                    }
                    rotation += 0.2;
                    matrix.postRotate(rotation % 45, sunBitmap.getWidth() / 2, sunBitmap.getHeight() / 2);
                }
                try {
                    canvas.drawBitmap(sunBitmap, matrix, bitmapPaint);
                } catch (Exception e) {
                }
            }
        } else if (weatherCode == WeatherCodes.CLOUDY_NIGHT || weatherCode == WeatherCodes.CLEAR_NIGHT) { // 晴、阴晚上
            // Each star's alpha falls by 2 per frame and jumps back to 255 once it goes negative,
            // so a star starting at 255 fades over 128 frames. The shared alphaPaint is set per
            // star just before it is drawn, and stars never move.
            for (int i = 0; i < nightStarSprites.size(); i++) {
                currentNightStar = nightStarSprites.get(i);
                currentNightStar.alpha -= 2;
                if (currentNightStar.alpha < 0) {
                    currentNightStar.alpha = 255;
                }
                alphaPaint.setAlpha(currentNightStar.alpha);
                try {
                    canvas.drawBitmap(currentNightStar.bitmap, currentNightStar.x, currentNightStar.y, alphaPaint);
                } catch (Exception e) {
                }
            }
            // Night clouds are drawn after the stars, so they cover them.
            if (weatherCode == WeatherCodes.CLOUDY_NIGHT) {
                for (int i = 0; i < nightCloudSprites.size(); i++) {
                    currentNightCloud = nightCloudSprites.get(i);
                    try {
                        canvas.drawBitmap(currentNightCloud.bitmap, currentNightCloud.x, currentNightCloud.y, bitmapPaint);
                        advanceCloud(currentNightCloud);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * This only raises the flag; drawing is started by RedrawTask polling it, not from here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Clears the flag but leaves running set. The loop keeps going until stopRunning; a null
     * canvas from lockCanvas just leads to a 20 ms sleep.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public boolean isSurfaceCreated() {
        return surfaceReady;
    }

    /**
     * The first attempt waits 1000 ms, and nothing is scheduled while running is true. A repeat
     * call before the task fires replaces the pending task instead of adding another.
     */
    public void startRunning() {
        if (!running) {
            scheduleRedraw(1000);
        }
    }

    /**
     * The loop sees the cleared flag after its current frame, exits and nulls thread. RedrawTask
     * waits for that before a later start launches a new thread.
     */
    public void stopRunning() {
        running = false;
    }

    private void scheduleRedraw(long in) {
        // Removing first keeps at most one RedrawTask queued; a delay of 0 posts it for the next
        // turn of the looper.
        handler.removeCallbacks(redrawTask);
        if (in == 0) {
            handler.post(redrawTask);
        } else {
            handler.postDelayed(redrawTask, in);
        }
    }

    final class RedrawTask implements Runnable {
        @Override
        public final void run() {
            // Retries every 100 ms until the surface exists and the previous drawing thread has
            // cleared its field. A new thread therefore never starts while thread is still set,
            // and once running is true the task does nothing.
            if (!running) {
                if (!surfaceReady) {
                    scheduleRedraw(100L);
                } else if (thread == null) {
                    // running is set before start, so the new thread's loop condition already
                    // holds when it begins.
                    running = true;
                    thread = new Thread(AnimView.this);
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                } else {
                    scheduleRedraw(100L);
                }
            }
        }
    }

    @Override
    public void run() {
        System.out.println("running");
        while (running) {
            // Each frame holds this object's lock from lockCanvas through the post. setWeatherCode
            // takes the same lock, so a weather swap waits for the frame and cannot recycle
            // bitmaps mid-draw.
            synchronized (this) {
                Canvas canvas = null;
                try {
                    // lockCanvas may return null, for instance while the surface is absent; the
                    // loop then only sleeps and tries again.
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        try {
                            // Any exception escaping drawAnim is printed and the frame is still
                            // posted, so one bad frame does not end the loop.
                            drawAnim(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // This sleep happens with the canvas locked and the object lock held.
                            // Together with the 1 ms sleep after posting, each frame takes at
                            // least about 21 ms, under 48 frames per second.
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    if (canvas != null) {
                        // Placing the post in finally means a locked canvas is unlocked even if
                        // drawing code throws.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Clearing thread tells RedrawTask that a new drawing thread may be started.
        thread = null;
        System.out.println("stop");
    }

    public void setWeatherCode(int code) {
        synchronized (this) {
            // weatherCode is assigned before initImage because the load step reads the field to
            // choose images. The order recycle old, load new, scatter sprites matters: the random
            // step indexes into arrays the load step allocates. Example: SNOW to SLEET frees all
            // snow and sleet images, then reloads the three common flakes plus the sleet drops.
            // Setting the same code again does nothing.
            weatherCode = code;
            if (weatherCode != lastWeatherCode) {
                initImage(lastWeatherCode, 2);
                initImage(weatherCode, 1);
                initImage(weatherCode, 3);
            }
            lastWeatherCode = weatherCode;
        }
    }
}
