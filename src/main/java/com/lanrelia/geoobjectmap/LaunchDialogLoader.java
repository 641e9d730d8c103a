/*
 * Fetches the launch dialog from the API on a single background thread, parses the XML reply and
 * reports the result to a listener on that thread. parseDialogData picks the title and message
 * attributes that match the device language. load drops any dialog whose id is not above the one
 * saved in private preferences by setLastShownDialogId. A null result covers no dialog, an already
 * shown dialog, empty content and any failure. release stops the executor and clears references,
 * after which load submits nothing.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ランチダイアログ取得。
 * ロード無しを含めて。
 */
public class LaunchDialogLoader {

    /**
     * ダイアログデータ
     */
    public static class DialogData {
        /**
         * -1 marks an id not yet parsed and matches the default returned by getLastShownDialogId.
         */
        public long dialogId = -1L;
        public String title;
        public String message;
        public String linkedCoordinateId;
        public String date;
    }

    
    /**
     * リスナー
     */
    public interface LaunchDialogLoaderListener {
        /**
         * ロード完了 (非 UI スレッドで呼ばれます)
         * @param loader ダイアログロード
         * @param dialogData ダイアログデータ (ロード無しの場合は null)
         */
        void onLaunchDialogLoaded (LaunchDialogLoader loader, DialogData dialogData);
    }


    public LaunchDialogLoader (Context context, LaunchDialogLoaderListener listener) {
        this.context = context;
        this.url = ApiUrls.getApiUrl(context);
        this.prefs = context.getSharedPreferences("launch_dialog", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    /**
     * XML をパースしてダイアログデータを生成。
     */
    protected DialogData parseDialogData (InputStream in) throws IOException, XmlPullParserException {
        // Walks parser events until the first usable dialog_data or error element; the returns
        // below end the walk there, so later elements are never read.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int tag = parser.getEventType();
        while (tag != XmlPullParser.END_DOCUMENT) {
            if (tag == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if ("dialog_data".equals(tagName)) {
                    // <dialog_data>

                    try {
                        // create dialog data
                        DialogData dialogData = new DialogData();

                        // language flags
                        boolean isJapan = false;
                        boolean isChina = false;

                        // dialog_id
                        String dialogIdStr = parser.getAttributeValue(null, "dialog_id");
                        // A missing or non-numeric id throws here; the catch below then skips this
                        // element and scanning continues with the next tag.
                        dialogData.dialogId = Long.parseLong(dialogIdStr);

                        // dialog_linked_coordinate_id
                        String coordinateIdStr = parser.getAttributeValue(null, "dialog_linked_coordinate_id");
                        dialogData.linkedCoordinateId = coordinateIdStr;

                        // date
                        String dateStr = parser.getAttributeValue(null, "date");
                        dialogData.date = dateStr;

                        // get UI language and country
                        Locale locale = Locale.getDefault();
                        // For example, a ja or ja_JP device reads the _ja attributes, zh_CN reads
                        // _zh_cn, and zh_TW or en_US falls back to _base.
                        String lang = locale.getLanguage();
                        String country = locale.getCountry();

                        // Japanese
                        Locale baseLocale = new Locale("ja");
                        String baseLang = baseLocale.getLanguage();

                        // check if Japan
                        if (lang.equals(baseLang)) {
                            isJapan = true;
                        }
                        // check if China (Simplified Chinese)
                        if (lang.equals(new Locale("zh").getLanguage()) && country.equals("CN")) {
                            isChina = true;
                        }

                        // dialog title
                        if (isJapan) {
                            dialogData.title = parser.getAttributeValue(null, "dialog_title_ja");
                        } else if (isChina) {
                            dialogData.title = parser.getAttributeValue(null, "dialog_title_zh_cn");
                        } else {
                            dialogData.title = parser.getAttributeValue(null, "dialog_title_base");
                        }

                        // dialog message
                        if (isJapan) {
                            // The message follows the same language choice. A dialog with only a
                            // title or only a message is still returned; only when both are empty
                            // is null returned.
                            dialogData.message = parser.getAttributeValue(null, "dialog_message_ja");
                        } else if (isChina) {
                            dialogData.message = parser.getAttributeValue(null, "dialog_message_zh_cn");
                        } else {
                            dialogData.message = parser.getAttributeValue(null, "dialog_message_base");
                        }

                        // check contents (both title and message are empty)
                        if (TextUtils.isEmpty(dialogData.title) && TextUtils.isEmpty(dialogData.message)) {
                            // contents not exist: return null
                            return null;
                        }

                        // successfully parsed
                        return dialogData;
                    } catch (Exception ignored) {
                        // malformed dialog data: continue parsing
                    }

                } else if ("error".equals(tagName)) {
                    // <error>

                    // get error code
                    String errorCode = parser.getAttributeValue(null, "error_code");
                    // Any other error code, or none at all, becomes an IOException, which the
                    // catch in load turns into a null result.
                    if ("no_dialog_data".equals(errorCode)) {
                        // no launch dialog data: return null
                        return null;
                    } else {
                        // gives up
                        throw new IOException();
                    }
                }
            }
            // Advancing here also moves past a dialog_data element whose parsing failed.
            tag = parser.next();
        }

        // end of document
        return null;
    }

    /**
     * リリース
     */
    public void release () {
        // shutdown executor service
        executor.shutdown();
        // shutdownNow interrupts a running load task, and the Thread.interrupted checks in load
        // then end it early.
        executor.shutdownNow();

        // null for GC
        prefs = null;
        // With the listener cleared, a task still running after release reports nothing.
        listener = null;
        context = null;
    }

    /**
     * 前回表示済のダイアログ ID。
     */
    public long getLastShownDialogId () {
        // Returns -1 until an id has been saved, so any dialog with id 0 or more counts as new.
        return prefs.getLong("last_shown_dialog_id", -1L);
    }

    /**
     * 前回表示済ダイアログ ID をセット。
     */
    public boolean setLastShownDialogId (long id) {
        // commit writes synchronously, and its success is returned to the caller.
        return prefs.edit().putLong("last_shown_dialog_id", id).commit();
    }

    /**
     * ロード(非同期)。
     */
    public void load () {
        // submit throws RejectedExecutionException once release has shut the executor down; the
        // catch below drops the load without any callback.
        try {
            // The single-thread executor runs loads one after another in submission order.
            executor.submit(new Runnable() {
                public void run () {
                    DialogData dialogData = null;
                    HttpURLConnection con = null;
                    InputStream in = null;
                    try {
                        // thread interruption
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        // create parameters
                        Map<String, String> params = new HashMap<>();
                        // Any exception from posting these fields or opening the response stream
                        // lands in the catch below and leaves the result null.
                        params.put("cmd", "get_app_launch_dialog_data");
                        params.put("operating_system", "android");
                        // upload
                        con = new MultipartUploader().postForm(url, params);
                        in = con.getInputStream();
                        // thread interruption
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        // parse
                        dialogData = parseDialogData(in);
                        // compare previous dialog id
                        if (dialogData != null) {
                            // For example, a saved id of 5 hides dialogs 5 and below, while dialog
                            // 6 is passed on.
                            if (getLastShownDialogId() >= dialogData.dialogId) {
                                dialogData = null;
                            }
                        }
                    } catch (Exception ignored) {
                        // failure: report what has been parsed so far
                    } finally {
                        // close stream
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ignored) {}
                        }
                        // disconnect url connection
                        if (con != null) {
                            try {
                                con.disconnect();
                            } catch (Exception ignored) {}
                        }
                        // callback
                        if (listener != null) {
                            // Runs in finally, so while a listener is set it hears exactly once
                            // per task, with null on interruption, request failure or parse
                            // failure.
                            listener.onLaunchDialogLoaded(LaunchDialogLoader.this, dialogData);
                        }
                    }
                }
            });
        } catch (RejectedExecutionException ignored) {
            // do nothing
        }
    }

    // ======== instance properties ========
    protected Context context;
    protected SharedPreferences prefs;
    protected LaunchDialogLoaderListener listener;
    protected String url;
    /**
     * Created with the loader and never recreated, so a loader cannot load again after release.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();
}
