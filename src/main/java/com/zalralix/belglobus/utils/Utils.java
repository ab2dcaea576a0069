/*
 * Collects static helpers used across the app: toasts and dialogs, soft-keyboard show, hide and
 * detection, asset reading, and handing a destination to external navigation apps. It also holds
 * list and string conversions, sorting through a three-way Sorter, and spherical geometry for
 * moving a point or widening map bounds. The pair of navigator constants is used both to probe
 * whether that navigator is installed and to build its route intent. Dialog and intent helpers
 * need a live Activity or Context on the UI thread, while the keyboard show and hide helpers post
 * their work to the view.
 */
package com.zalralix.belglobus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.geo.LocationHelper;
import com.zalralix.belglobus.model.Getter;
import com.zalralix.belglobus.model.Location;
import com.zalralix.belglobus.model.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mapswithme.maps.api.MapsWithMeApi;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.osmand.osmandapidemo.OsmAndHelper;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Joins manufacturer, model, device, and the release codename plus SDK_INT with "; ", in that
     * order.
     */
    public static String getDeviceInfo() {
        String model = Build.MODEL;
        String brand = Build.MANUFACTURER;
        String device = Build.DEVICE;
        String from = Build.VERSION.CODENAME + " " + String.valueOf(Build.VERSION.SDK_INT);

        return brand + "; " + model + "; " + device + "; " + from;
    }

    public static void hideKeyboard(Activity activity) {
        if(activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if(view == null) { return; }
        // Posting runs the clear-focus and hide after the work already queued on the view; nothing
        // happens when the activity is null or no view has focus.
        view.post(() -> {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    /**
     * Sizes the buffer from available() and fills it with a single read call; any exception is
     * logged and yields null, so callers must check for null.
     */
    public static byte[] readFileFromAssets(Context context, String filename) {
        try {
            InputStream stream = context.getAssets().open(filename);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            return buffer;
        } catch (Exception e) {
            Application.getComponent().getLogger().e(e);
            return null;
        }
    }

    public static int getAssetsFileSize(Context context, String filename) {
        // Try-with-resources closes the stream on both paths; -1 signals that opening or reading
        // failed.
        try (InputStream stream = context.getAssets().open(filename)) {
            return stream.available();
        } catch (Exception e) {
            Application.getComponent().getLogger().e(e);
            return -1;
        }
    }

    public static String getDeviceDisplayName() {
        return Build.MODEL + " - " + Build.MANUFACTURER + " - " + Build.DEVICE;
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Clearing focus before requesting it forces a fresh focus change on the field; below
        // Honeycomb the keyboard is toggled, and on later versions it is shown for this field.
        editText.post(() -> {
            editText.clearFocus();
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Renders the full printed stack trace, including causes, into a string.
     */
    public static String toString(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }

    public static void showDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok_button_caption), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Asks the package manager for activities in the navigator package that accept the route
     * action; a null or empty result counts as not installed.
     */
    public static boolean isYandexNavigatorInstalled(Context context) {
        Intent yn = new Intent(YANDEX_NAVIGATOR_INTENT_ACTION);
        yn.setPackage(YANDEX_NAVIGATOR_PACKAGE);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> names = pm.queryIntentActivities(yn, 0);
        return names != null && names.size() != 0;
    }

    /**
     * Shared by the install check and the route intent, so both address the same package and
     * action.
     */
    private static final String YANDEX_NAVIGATOR_PACKAGE = "ru.yandex.yandexnavi";
    private static final String YANDEX_NAVIGATOR_INTENT_ACTION = "ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP";

    public static void openYandexNavigator(Context context, Location location) {
        Intent yn = new Intent(YANDEX_NAVIGATOR_INTENT_ACTION);
        yn.setPackage(YANDEX_NAVIGATOR_PACKAGE);

        // When the navigator is missing, the route intent is replaced by a market: page for the
        // same package; otherwise the destination goes in as lat_to and lon_to extras.
        if (!isYandexNavigatorInstalled(context)) {
            yn = new Intent(Intent.ACTION_VIEW);
            yn.setData(Uri.parse("market://details?id=" + YANDEX_NAVIGATOR_PACKAGE));
        } else {
            yn.putExtra("lat_to", location.getLatitude());
            yn.putExtra("lon_to", location.getLongitude());
        }

        context.startActivity(yn);
    }

    /**
     * distanceBetween writes the distance in meters into the first slot of the one-element array.
     */
    public static float getDistance(double latA, double lonA, double latB, double lonB) {
        float[] res = new float[1];
        android.location.Location.distanceBetween(latA, lonA, latB, lonB, res);
        return res[0];
    }

    /**
     * A null location yields an empty string; otherwise four decimals in the default locale, so
     * 53.904541, 27.561523 becomes "53.9045 27.5615", and some locales use a comma as the decimal
     * separator.
     */
    public static String formatCoordinates(Location location) {
        if(location == null) {
            return "";
        }
        return String.format(Locale.getDefault(), "%1$.4f %2$.4f", location.getLatitude(), location.getLongitude());
    }

    public static void showNavigatorDialog(ActivityTemplate activityTemplate, Location destination, String platformAddress) {

        Activity activity = activityTemplate.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.openNavigator)
                .setItems(R.array.navigatorsArray, (dialogInterface, which) -> {
                    // The item index picks the action, so the order of R.array.navigatorsArray
                    // must match this switch: 0 route intent, 1 MapsWithMe, 2 OsmAnd, 3 system
                    // chooser, 4 clipboard copy.
                    switch (which) {
                        case 0:
                            Utils.openYandexNavigator(activity, destination);
                            break;
                        case 1:
                            openMapsMe(activity, destination, platformAddress);
                            break;
                        case 2:
                            openOsmand(activityTemplate, destination, platformAddress);
                            break;
                        case 3:
                            Utils.openAnyNavigator(activity, destination.getLatitude(), destination.getLongitude(), platformAddress);
                            break;
                        case 4:
                            if(copyCoordinates(activity, destination, platformAddress)) {
                                showToast(activity, activity.getString(R.string.coordsCopySucceded));
                            } else {
                                showToast(activity, activity.getString(R.string.coordsCopyFailed));
                            }
                            break;
                    }
                });
        builder.create().show();
    }

    private static void openOsmand(ActivityTemplate activityTemplate, Location destination, String platformAddress) {
        // Each call adds another activity-result listener, which only logs the result code.
        activityTemplate.getListenersContainer().addActivityListener((requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                Application.getComponent().getLogger().d("onActivityResult RC= OK");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Application.getComponent().getLogger().d("onActivityResult RC= CANCELED");
            } else {
                Application.getComponent().getLogger().d("onActivityResult RC=" + resultCode);
            }
        });

        // When the app is missing, the callback opens its market page instead of adding the
        // marker.
        OsmAndHelper osmAndHelper = new OsmAndHelper(activityTemplate.getActivity(), 100,
                () -> {
                    Application.getComponent().getLogger().d("osmandMissing");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=net.osmand"));
                    activityTemplate.getActivity().startActivity(intent);
                });
        osmAndHelper.addMapMarker(destination.getLatitude(), destination.getLongitude(), platformAddress);
    }

    /**
     * Copies "lat lon" at full double precision, unlike formatCoordinates; any exception is caught
     * and reported as false so the caller shows the failure toast.
     */
    private static boolean copyCoordinates(Activity activity, Location destination, String pointName) {
        try {
            String sampleText = destination.getLatitude() + " " + destination.getLongitude();
            // Below Honeycomb only the older text clipboard exists; later versions store a
            // labelled ClipData named after the point.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(sampleText);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText(pointName, sampleText);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    private static void openMapsMe(Activity activity, Location destination, String platformAddress) {
        // Shows the point through the MapsWithMeApi library when it reports the app installed;
        // otherwise opens the app's market page.
        if (MapsWithMeApi.isMapsWithMeInstalled(activity)) {
            MapsWithMeApi.showPointOnMap(activity, destination.getLatitude(), destination.getLongitude(), platformAddress);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.mapswithme.maps.pro"));
            activity.startActivity(intent);
        }
    }

    public static void openAnyNavigator(Activity activity, double destinationLatitude, double destinationLongitude, String name) {
        // Builds a geo: URI centred on the point with a labelled query, e.g.
        // geo:53.9,27.5?q=53.9,27.5(Name), and lets the user pick any app that handles it.
        Uri gmmIntentUri = Uri.parse("geo:" + destinationLatitude + "," + destinationLongitude
                + "?q=" + destinationLatitude + "," + destinationLongitude + "(" + name + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        activity.startActivity(Intent.createChooser(mapIntent, ""));
    }

    /**
     * A spinner that neither back nor an outside touch cancels, so the caller must dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message) {
        ProgressDialog progressBar = new ProgressDialog(context);
        progressBar.setTitle(title);
        progressBar.setMessage(message);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setCancelable(false);
        progressBar.setCanceledOnTouchOutside(false);
        return progressBar;
    }

    /**
     * Returns the listener so the caller can later remove it from the same ViewTreeObserver.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(View rootView, KeyboardListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Null until the first layout, so the first pass always reports shown or hidden; later
            // passes report only a change.
            Boolean isShown = null;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // Counts as shown when the covered strip exceeds 15% of root height: with a 2000
                // px root and r.bottom at 1200, 800 > 300 gives shown, while a 100 px button bar
                // stays below 300 and counts as hidden.
                Boolean nextIsShown = keypadHeight > screenHeight * 0.15;
                if(!nextIsShown.equals(isShown)) {
                    isShown = nextIsShown;
                    if(isShown) {
                        listener.onKeyboardShown(keypadHeight);
                    } else {
                        listener.onKeyboardHidden();
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(l);
        return l;
    }

    public static boolean isEmpty(List<?> list) {
        // Null counts as empty.
        return (list == null || list.isEmpty());
    }

    /**
     * Joins with ";", e.g. [a, b] gives "a;b"; a null or empty list gives "". Items that contain
     * ";" will not split back the same.
     */
    public static String getCommaSplitted(List<String> data) {
        if(isEmpty(data)) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for(String tag : data) {
            if(result.length() > 0) {
                result.append(";");
            }
            result.append(tag);
        }
        return result.toString();
    }

    /**
     * Splits on ";" into a mutable list. Null gives an empty list, but "" gives a list holding one
     * empty string, and String.split drops trailing empty pieces.
     */
    public static List<String> createFromCommaSplitted(String data) {
        if(data == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(data.split(";")));
    }

    /**
     * Keys come from keyGetter; when two values share a key, the later one in the list replaces
     * the earlier. The list must not be null.
     */
    public static <Key, Value> Map<Key, Value> createMap(List<Value> list, Getter<Value, Key> keyGetter) {
        Map<Key, Value> map = new HashMap<>();
        for(Value value : list) {
            map.put(keyGetter.get(value), value);
        }
        return map;
    }

    public static <T> void sort(List<T> list, Utils.Sorter<T> sorter) {
        if((list == null) || (sorter == null)) { return; }
        // Maps the sorter's verdict to a comparator: FIRST returns 1, so o1 sorts after o2; SECOND
        // returns -1; NONE keeps the pair's existing order, because Collections.sort is stable.
        Collections.sort(list, (o1, o2) -> {
            Sorter.Result result = sorter.selectToPlaceFirst(o1, o2);
            if(result == Sorter.Result.FIRST) {
                return 1;
            }
            if(result == Sorter.Result.SECOND) {
                return -1;
            }
            return 0;
        });
    }

    /**
     * Only exactly 1 and -1 map to FIRST and SECOND; any other value, such as 5 or -3 from a
     * compareTo, gives NONE.
     */
    public static Utils.Sorter.Result compareToResult(int value) {
        if(value == 1) {
            return Sorter.Result.FIRST;
        }
        if(value == -1) {
            return Sorter.Result.SECOND;
        }
        return Utils.Sorter.Result.NONE;
    }

    /**
     * Requires equal sizes and every element of first to be found in second; repeats are not
     * counted, so [a, a, b] and [a, b, b] compare equal. Null on either side gives false.
     */
    public static boolean isEqualsByContentNoOrder(List<?> first, List<?> second) {
        if(first == null || second == null) { return false; }
        if(first.size() != second.size()) { return false; }

        for(Object o : first) {
            if(!second.contains(o)) {
                return false;
            }
        }
        return true;
    }

    public static void showNoInternetDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.no_internet_dialog_message));
        builder.setNegativeButton(activity.getString(R.string.cancel_button_caption), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The positive button opens the general system settings screen; the negative one only
        // dismisses.
        builder.setPositiveButton(activity.getString(R.string.network_settings_button_caption), (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_SETTINGS)));
        builder.create().show();
    }

    public static void displayOpenLocationSettingsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.location_sett_dialog_title));
        builder.setMessage(context.getString(R.string.location_sett_dialog_message));
        builder.setPositiveButton(context.getString(R.string.ok_button_caption), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens location settings through LocationHelper before dismissing; Cancel only
                // dismisses.
                LocationHelper.openLocationSettings(context);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel_button_caption), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static boolean checkNetworkConnection(Context context) {
        NetworkInfo activeNetwork = HttpSender.getConnectionInfo(context);
        // Missing network info counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Share text is the title line, then status, district and region each followed by ", ",
     * coordinates on a new line only for a present, non-empty location, and the page URL last; a
     * place with only a title and URL gives "Title\n\nurl".
     */
    public static void sharePlace(Place place, Activity activity) {
        String detailsText = place.getTitle() + "\n";

        if(!TextUtils.isEmpty(place.getPlaceStatus())) {
            detailsText += place.getPlaceStatus() + ", ";
        }

        if(!TextUtils.isEmpty(place.getDistrict())) {
            detailsText += place.getDistrict() + ", ";
        }

        if(!TextUtils.isEmpty(place.getRegion())) {
            detailsText += place.getRegion() + ", ";
        }

        if(place.getLocation() != null && !place.getLocation().isEmpty()) {
            detailsText += "\n" + Utils.formatCoordinates(place.getLocation());
        }

        detailsText += "\n" + place.getPageUrl();

        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, detailsText);
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent,""));
    }

    /**
     * Returns a mutable one-element list, unlike Collections.singletonList.
     */
    public static <T> List<T> singletonList(T arg) {
        List<T> result = new ArrayList<>();
        result.add(arg);
        return result;
    }

    /**
     * Destination point on a sphere: distanceMeters/EARTH_R is the angular distance in radians,
     * and the bearing runs clockwise from north. For bearing 0 the sin(bearing) term is zero, so
     * longitude is unchanged and latitude grows by distance/EARTH_R radians.
     */
    public static LatLng calculateLocation(LatLng sourceLocation, int bearingDegrees, int distanceMeters) {
        double bearing = Math.toRadians(bearingDegrees);
        double latitude = Math.toRadians(sourceLocation.latitude);
        double longitude = Math.toRadians(sourceLocation.longitude);

        double EARTH_R = 6.3781E06;
        double hNew = Math.sin(latitude) * Math.cos(distanceMeters/EARTH_R) + Math.cos(latitude) * Math.sin(distanceMeters/EARTH_R) * Math.cos(bearing);
        double newLatitude = Math.asin(hNew);
        double newLongitude = longitude + Math.atan2(Math.sin(bearing) * Math.sin(distanceMeters/EARTH_R) * Math.cos(latitude), Math.cos(distanceMeters/EARTH_R) - Math.sin(latitude) * Math.sin(newLatitude));

        return new LatLng(Math.toDegrees(newLatitude), Math.toDegrees(newLongitude));
    }

    /**
     * Upper-cases only the first character with the default locale; null or empty input comes back
     * unchanged.
     */
    public static String firstLetterUpperCase(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }
        return str;
    }

    /**
     * Starts a new thread on each call; nothing waits for or tracks it.
     */
    public static void doInThread(Runnable doTask) {
        Thread doOnBackground = new Thread(doTask);
        doOnBackground.start();
    }

    /**
     * Moves the southwest corner distance meters toward 225° and the northeast corner toward 45°,
     * so the box grows on every side.
     */
    public static LatLngBounds expandBounds(LatLngBounds source, int distance) {
        LatLng down = calculateLocation(source.southwest, 225, distance);
        LatLng top = calculateLocation(source.northeast, 45, distance);
        return new LatLngBounds(down, top);
    }

    /**
     * Copies the varargs into a new ArrayList, which can grow, unlike Arrays.asList.
     */
    public static <T> List<T> asList(T... objects) {
        List<T> list = new ArrayList<>();
        list.addAll(Arrays.asList(objects));
        return list;
    }


public interface KeyboardListener {
        /**
         * keyboardSize is the covered strip height in pixels, as computed by addKeyboardListener.
         */
        void onKeyboardShown(int keyboardSize);
        void onKeyboardHidden();
}

public interface Sorter<T> {
        enum Result {FIRST, SECOND, NONE}
        /**
         * Names which argument wins; sort turns FIRST into a positive comparator result and SECOND
         * into a negative one.
         */
        Result selectToPlaceFirst(T object1, T object2);
    }
}
