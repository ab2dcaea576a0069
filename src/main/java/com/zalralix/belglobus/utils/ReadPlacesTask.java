/*
 * Loads place data in the background behind a blocking progress dialog, then reports completion to
 * an optional callback. The data source reports a stage name and a completed fraction.
 * doInBackground turns each report into a Progress with a whole percent, and onProgressUpdate
 * applies it to the dialog on the UI thread with a message for that stage. The dialog is built in
 * the constructor, shown in onPreExecute and dismissed in onPostExecute, so the Context given must
 * be able to host a dialog.
 */
package com.zalralix.belglobus.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;

public class ReadPlacesTask extends AsyncTask<Void, ReadPlacesTask.Progress, Void> {
    /**
     * Taken from the application component when the task is constructed.
     */
    private PlacesDataSource dataSource = Application.getComponent().getDataSource();
    private ProgressDialog progressDialog;
    private Callback callback;

    public ReadPlacesTask(Context context, Callback callback) {
        this.callback = callback;
        progressDialog = createProgressDialog(context);
    }

    private ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressBar = new ProgressDialog(context);
        progressBar.setTitle(context.getString(R.string.load_places_dialog_title));
        progressBar.setMessage(context.getString(R.string.load_places_dialog_message));
        progressBar.setIndeterminate(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Neither back nor an outside touch closes the dialog; only onPostExecute dismisses it.
        progressBar.setCancelable(false);
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setMax(100);
        return progressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The dialog's context also serves as the Context for reading. Each fraction is scaled and
        // truncated, so 0.375 becomes 37.
        dataSource.readPlaces(progressDialog.getContext(),
                (stage, partsComplete) -> publishProgress(new Progress(stage, (int) (partsComplete*100))));

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.dismiss();
        // The result is always true; a null callback is skipped.
        if(callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if(values.length > 0) {
            Progress progress = values[0];
            // A zero or negative percent switches the bar back to indeterminate, so it animates
            // until real progress arrives.
            if(progress.percent > 0) {
                progressDialog.setIndeterminate(false);
            } else {
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setProgress(progress.percent);
            progressDialog.setMessage(getMessageForStage(progress.stage));
        }
    }

    private String getMessageForStage(String stage) {
        // Falls back to the generic loading message when the stage matches none of the constants;
        // a null stage gets it too, since each check calls equals on the constant.
        int message = R.string.load_places_dialog_message;

        if(Constants.ReadPlaceStage.START.equals(stage)) {
            message = R.string.readPlacesStageStart;
        }


        if(Constants.ReadPlaceStage.FILTER.equals(stage)) {
            message = R.string.readPlacesStageFilter;
        }

        if(Constants.ReadPlaceStage.INIT_BALLOONS.equals(stage)) {
            message = R.string.readPlacesStageInitBalloons;
        }

        if(Constants.ReadPlaceStage.MIGRATE_BOOKMARKS.equals(stage)) {
            message = R.string.readPlacesStageMigrateBookmarks;
        }

        if(Constants.ReadPlaceStage.PARSE_JSON.equals(stage)) {
            message = R.string.readPlacesStageParseJson;
        }

        if(Constants.ReadPlaceStage.READ_ASSETS.equals(stage)) {
            message = R.string.readPlacesStageReadAssets;
        }

        if(Constants.ReadPlaceStage.SAVE_DATA.equals(stage)) {
            message = R.string.readPlacesStageSaveData;
        }

        return progressDialog.getContext().getString(message);
    }

    public static class Progress {
        public String stage;
        public int percent;

        public Progress(String stage, int percent) {
            this.stage = stage;
            this.percent = percent;
        }
    }
    /**
     * Receives the outcome after the dialog has been dismissed.
     */
    public interface Callback {
        void onResult(boolean result);
    }
}
