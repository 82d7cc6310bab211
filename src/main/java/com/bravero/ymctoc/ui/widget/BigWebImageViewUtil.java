/*
 * Loads a large remote image and serves it in horizontal strips sized to the screen, for a view
 * that draws them one by one. setHeight must come first: it sets the scale from the target display
 * height to the image height, and it builds the strip rectangles in image pixels. setImageUrl then
 * finds or downloads a cached file and opens a BitmapRegionDecoder on it. If the real width
 * differs from the one given, it recomputes the scale and re-lays the strips, then notifies the
 * listener. getBitmap decodes one strip and scales it with the shared matrix; the cache directory
 * is static and shared by every instance.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.callback.DownloadCallback;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.EditAvatarUtils;
import com.bravero.ymctoc.utility.NetworkUtils;
import com.bravero.ymsdk.net.HttpManager;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 *<p>
 * 大图加载工具类。</p>
 * 该工具类主要功能是将来自网络的大图切成数块，以rect形式保存在list中供画布绘制。
 */
public class BigWebImageViewUtil {
    /**
     * Called from initRegionDecoder after the decoder is open and the strips are laid out, before
     * loadFinished is set.
     */
    interface BigImageLoadListener{
        void bigImageLoadFinshed();
    }

    /**
     * Height the whole image should occupy on screen; scale is this divided by the image's pixel
     * height.
     */
    private int scaledHeight;
    private int imageHeight; //大图首次加载原图的高度
    private int decodedWidth;
    /**
     * Strip height in image pixels, screenHeight / scale; layoutRects recomputes the same value
     * inline.
     */
    private int subViewHeight;
    private int subViewCount;//大图解析为矩形的个数
    private float scale;
    /**
     * True once scaledHeight is not a multiple of screenHeight, so the last strip is shorter than
     * the rest.
     */
    private boolean lastViewIncomplete;
    private int screenWidth, screenHeight;
    /**
     * Scale applied to every decoded strip by scaleBitmap; initRegionDecoder post-multiplies it by
     * scale on each successful open.
     */
    private Matrix matrix = new Matrix();
    /**
     * Static, so all instances share it; createImageFile sets it lazily and deleteCacheImg reads
     * it.
     */
    private static String cacheDir; //大图缓存目录
    private final Context context;
    private String url = null;
    private boolean loadFinished;
    /**
     * Built fresh by loadImage with RGB_565, two bytes per pixel, and passed to every region
     * decode.
     */
    private BitmapFactory.Options decodeOptions;


    private BitmapRegionDecoder regionDecoder;

    /**
     * One Rect per strip in image-pixel coordinates, allocated by setHeight and positioned by
     * layoutRects.
     */
    private ArrayList<Rect> rectList;

    private BigImageLoadListener bigImageLoadListener;

    public BigWebImageViewUtil(Context context){
        this.context = context;
        initScreenSize(context);
    }

    /**
     * Filtering is on; the result is the region's size times scale, e.g. a 1000×3840 strip at
     * scale 0.5 becomes 500×1920.
     */
    private Bitmap scaleBitmap(Bitmap bitmap){

        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }


    // 分割矩形
    private void layoutRects(){
        // Strips are stacked from the top, each full width and screenHeight/scale tall, with edges
        // clamped to imageHeight. Example: screenHeight 1920, scale 0.5, imageHeight 5000 gives
        // 0–3840 and 3840–5000.
        int nextTop = 0;

        for(int i=0; i<subViewCount; i++) {
            Rect rect = rectList.get(i);
            rect.left = 0;
            rect.top = nextTop;
            rect.right = rect.left + decodedWidth;
            rect.bottom = rect.top + (int)(screenHeight/scale);

            // Clamping keeps every rect inside the image, so the region decoder is never asked for
            // rows below its last one.
            if(rect.top > imageHeight) { rect.top = imageHeight ;}
            if(rect.bottom > imageHeight) { rect.bottom = imageHeight ;}

            nextTop = rect.bottom;
        }
    }



    // 获取屏幕宽高
    private void initScreenSize(Context context){
        screenWidth = DeviceInfoUtils.getScreenWidth(context);
        screenHeight = DeviceInfoUtils.getScreenHeight(context);
    }


    private void loadImage(String url) {


        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        String fileName = null;
        if (!TextUtils.isEmpty(url)) {
            fileName = fileNameFromUrl(url);
        }

        // A null or empty URL gives no name, and nothing is loaded.
        if(TextUtils.isEmpty(fileName)) {
            return;
        }

        // Null means external storage is unavailable; the image is then not loaded at all.
        File cacheFile = createImageFile(fileName);
        if (cacheFile == null) {
            return;
        }
        // A cached file is decoded directly, with no network request.
        if (cacheFile.exists()) { // 本地已有文件
            String path = cacheFile.getAbsolutePath();
            initRegionDecoder(path);
        }else {

            try {
                // Only onSuccess acts: its data string is opened as a file path. Failures are
                // ignored, so the listener is never called and loadFinished stays false.
                DownloadCallback callback = new DownloadCallback() {
                    @Override
                    public Object getContextOrFragment(){
                        return null;
                    }

                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onSuccess(String data) {

                        initRegionDecoder(data);
                    }

                    @Override
                    public void onFailed(Throwable exception, int errorCode) {

                    }

                    @Override
                    public boolean isShowErrorToast() {
                        return false;
                    }
                };
                String savedPath = cacheFile.getAbsolutePath();
                // When offline, the failure is reported through the callback and no download
                // starts.
                if (!NetworkUtils.isConnected()) {
                    if (callback != null) {
                        callback.onFailed(new Throwable(YmApp.getInstance().getString(R.string.network_error)), 0);
                        callback.onFinish();
                    }
                    return;
                }
                HttpManager.getInstance().download(url, savedPath, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initRegionDecoder(String path){
        try {
            // Throws if the file is missing or not a decodable image; the catch below handles
            // that.
            regionDecoder = BitmapRegionDecoder.newInstance(path, false);

            // The real size replaces the size passed to setHeight when the widths differ. Example:
            // setHeight(2500, 1000, 5000), but the file is 1200×6000, so scale becomes 2500/6000 ≈
            // 0.417 and the strips become about 4608 pixels tall.
            if(regionDecoder.getWidth() != decodedWidth){
                decodedWidth = regionDecoder.getWidth();
                scale = (float) scaledHeight / (float) regionDecoder.getHeight();
                imageHeight = regionDecoder.getHeight();
                layoutRects();
            }

            matrix.postScale(scale, scale);

            if(bigImageLoadListener != null){
                bigImageLoadListener.bigImageLoadFinshed();
            }

            loadFinished = true;

        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }

    private String fileNameFromUrl(String url) {
        // The name starts with the MD5 of the whole URL, query included, so that two URLs such as
        // ".../a/b.jpg" and ".../c/b.jpg?x=1" never share a file.
        String urlHash = new Md5FileNameGenerator().generate(url);
        // remove any parameters from the filename
        int pos = url.indexOf("?");
        // pos > 0, so a leading "?" is kept. Example: ".../a/b.jpg?x=1" ends in "b.jpg", which
        // createImageFile stores as "<MD5>b.jpg.jpg".
        if (pos > 0) {
            url = url.substring(0, pos);
        }
        // Keeps the text after the last "/"; with no "/", lastIndexOf returns -1 and the whole
        // string is kept.
        url = url.substring(url.lastIndexOf("/") + 1);

        return urlHash + url;
    }


    /**
     * Does nothing until createImageFile has set cacheDir in this process; otherwise removes the
     * whole directory.
     */
    public static void deleteCacheImg(){
        if(TextUtils.isEmpty(cacheDir)){
            return;
        }

        File dir = new File(cacheDir);
        FileUtil.deleteFileDir(dir);
    }

    public File createImageFile(String fileName) {
        File file = null;

        if(!EditAvatarUtils.isSDCardAvailable()){
            return file;
        }

        if(TextUtils.isEmpty(cacheDir)){
            // The subfolder "bigimages" sits under the image loader's cache directory.
            cacheDir = StorageUtils.getCacheDirectory(context) + File.separator + "bigimages";
        }

        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // ".jpg" is always appended, whatever extension the name already has.
        file = new File(dir, fileName + ".jpg");
        return file;
    }

    /**
     * Valid only after loading has finished (regionDecoder set). The rect is in image pixels,
     * normally one from getRectList.
     */
    public Bitmap getBitmap(Rect rect) {
        Bitmap bitmap = regionDecoder.decodeRegion(rect, decodeOptions);
        return scaleBitmap(bitmap);
    }

    /**
     * 计算指定宽下图片的高度
     */
    public int getDisPlayedHeight(BaseImage imageInfo, int width){
        int displayedHeight = 0;
        if (imageInfo != null) {
            // Keeps the aspect ratio: an 800×1200 image at width 400 gives 600. A null imageInfo
            // gives 0.
            displayedHeight = (int)(imageInfo.getHeight() * width * 1.0f / imageInfo.getWidth());
        }
        return displayedHeight;
    }

    public ArrayList<Rect> getRectList(){
        return rectList;
    }

    public int getSubViewCount(){
        return subViewCount;
    }

    public String getUrl(){
        return url;
    }

    public boolean isLastViewIncomplete(){
        return lastViewIncomplete;
    }

    public boolean isLoadFinsh(){
        return loadFinished;
    }

    /**
     * A second call does nothing, since a recycled decoder is skipped.
     */
    public void recycle(){
        if(regionDecoder==null) {
            return;
        }

        if(!regionDecoder.isRecycled()){
            regionDecoder.recycle();
        }
    }

    /**
     * bitmapWidth and bitmapHeight are the expected image size; initRegionDecoder replaces them
     * when the file's width differs.
     */
    public void setHeight(int scaledHeight, int bitmapWidth, int bitmapHeight){
        rectList = new ArrayList<Rect>();
        this.scaledHeight = scaledHeight;
        scale = (float) scaledHeight / (float) bitmapHeight;
        subViewHeight = (int)(screenHeight/scale);

        decodedWidth = bitmapWidth;
        imageHeight = bitmapHeight;

        // The strip count is scaledHeight over screenHeight, rounded up. Example: 3000 over 1920
        // gives 2, with lastViewIncomplete set.
        subViewCount = scaledHeight/screenHeight;
        if(scaledHeight % screenHeight!=0){
            subViewCount ++;
            lastViewIncomplete = true;
        }

        // Empty rects are created first so layoutRects can position them in place.
        for(int i=0; i<subViewCount; i++){
            Rect rect = new Rect();
            rectList.add(rect);
        }

        layoutRects();
    }

    /**
     * The URL is stored before loading, so getUrl returns it even if loading fails; a download
     * finishes later, through its callback.
     */
    public void setImageUrl(String url){
        this.url = url;
        loadImage(url);
    }

    public void setOnBigImageLoadFinshed(BigImageLoadListener bigImageLoadListener){
        this.bigImageLoadListener = bigImageLoadListener;
    }
}
