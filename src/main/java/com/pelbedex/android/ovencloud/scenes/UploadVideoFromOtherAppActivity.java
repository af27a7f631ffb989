/*
 * Takes a video path that another app left in the app's preferences and uploads that file in two
 * stages, showing the upload's progress on this screen. onAfterViews reads the pending path and
 * passes it to processUploadVideoRequest, which asks the uploader for an upload URL sized to the
 * file. When that answer arrives, uploadVideoFile posts the file to the returned URL with the
 * returned token and playlist id, and updates the bar and the percent label as bytes are written.
 * Each stage keeps its own request handle, which blocks a second request of that stage until the
 * first one's onFinish clears it.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.api.OvenCloudUploader;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.UploadURLResponse;
import com.pelbedex.android.ovencloud.response.UploadVideoResponse;
import com.pelbedex.android.ovencloud.utils.GAUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 다른 Application으로부터 업로드 요청이 들어왔을 경우 Toast 처리.
 *
 */
@EActivity(R.layout.activity_upload_video_from_other_app)
public class UploadVideoFromOtherAppActivity extends BaseActivity {

    @App
    OvenCloudApp mApp;

    @ViewById(R.id.step)
    ProgressBar step;

    @ViewById(R.id.stepTextView)
    TextView stepTextView;

    @ViewById(R.id.messageTextView)
    TextView messageTextView;

    /**
     * Non-null while the upload-URL request is running, so repeated calls to
     * processUploadVideoRequest start only one request at a time.
     */
    private RequestHandle mUploadVideoRequestHandle = null;
    /**
     * Non-null while the file upload is running; it is cleared in that request's onFinish, which
     * lets uploadVideoFile start again.
     */
    private RequestHandle mUploadVideoFileRequestHandle = null;

    @AfterViews
    public void onAfterViews() {
        // The analytics event is sent on every view setup, even when no path is pending.
        GAUtil.sendButtonClickEvent(this, "upload_video", null);
        // The pending path is read first and then overwritten with "none", so a stored request is
        // handed to processUploadVideoRequest only once; a recreated screen finds "none" and
        // starts nothing.
        String videoFilePath = mApp.getPrefs().uploadVideoRequestFromOtherApp().get();
        mApp.getPrefs().edit().uploadVideoRequestFromOtherApp().put("none").apply();
        if (!videoFilePath.equals("none")) {
            processUploadVideoRequest(videoFilePath);
        }
    }

    /**
     * Does nothing while an earlier upload-URL request has not finished. The file size is sent as
     * a decimal string, so a 10485760-byte file is sent as "10485760".
     */
    public void processUploadVideoRequest(final String videoFilePath) {

        if (mUploadVideoRequestHandle == null) {
            // The rest client's token is copied to the uploader before the request is built, so
            // that the uploader sends it.
            OvenCloudUploader.setAccessToken(OvenCloudRestClient.getAccessToken());
            File inputFile = new File(videoFilePath);

            HashMap<String, String> params = OvenCloudUploader.newRequestParams();
            params.put("playlist_name", "Mobile Upload");
            // File.length returns 0 for a path that does not exist, so in that case the size is
            // sent as "0".
            params.put("file_size", "" + inputFile.length());

            mUploadVideoRequestHandle =
                    OvenCloudUploader.requestUploadURL(params,
                            new OvenCloudHttpResponseHandler<UploadURLResponse>(UploadURLResponse.class) {
                                @Override
                                public void onStart() {
                                    // The progress HUD covers only the URL request. The file
                                    // upload that follows shows its progress in the bar instead.
                                    ProgressHUD.show(UploadVideoFromOtherAppActivity.this);
                                }

                                @Override
                                public void onFinish() {
                                    // Clearing the handle lets a later call start a new URL
                                    // request. The HUD is dismissed here, before the file upload
                                    // reports any progress.
                                    mUploadVideoRequestHandle = null;
                                    ProgressHUD.dismissHUD();
                                }

                                @Override
                                public void onSuccess(int statusCode, UploadURLResponse response) {
                                    // The upload uses the token, URL and playlist id from this
                                    // response rather than the rest client's token.
                                    uploadVideoFile(videoFilePath, response.getPlayListId(), response.getURL(), response.getAccessToken());
                                }

                                @Override
                                public void onFailure(String resultCode, String responseString) {
                                    DialogManager.showFailedDialog(UploadVideoFromOtherAppActivity.this, resultCode, responseString);
                                }
                            });
        }
    }

    /**
     * Skipped while an earlier upload is still running. The file, the response's token and the
     * playlist id go out as a multipart request to uploadURL.
     */
    private void uploadVideoFile(String filePath, String playlistId, String uploadURL, String uploadToken) {

        if (mUploadVideoFileRequestHandle == null) {
            File file = new File(filePath);

            RequestParams params = new RequestParams();
            try {
                // If the file does not exist, the exception is printed and the request is still
                // built, without a "file" part.
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("access_token", uploadToken);
            params.put("playlist_ids", playlistId);

            mUploadVideoFileRequestHandle =
                    OvenCloudUploader.uploadVideoFile(params, uploadURL,
                            new OvenCloudHttpResponseHandler<UploadVideoResponse>(UploadVideoResponse.class) {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish() {
                                    mUploadVideoFileRequestHandle = null;
                                }

                                @Override
                                public void onProgress(long write, long total) {
                                    if (UploadVideoFromOtherAppActivity.this != null) {
                                        // Uses float division before scaling, so 2,500,000 of
                                        // 10,000,000 bytes gives 25. The cast truncates, so
                                        // 2,599,999 bytes also shows 25.
                                        step.setProgress((int) ((float)write / total * 100));
                                        // The label shows the value the bar holds after
                                        // setProgress, not the raw computed number.
                                        stepTextView.setText(step.getProgress() + "%");
                                    }
                                }

                                @Override
                                public void onSuccess(int statusCode, UploadVideoResponse response) {
                                    if (UploadVideoFromOtherAppActivity.this != null) {
                                        // On success the completion text appears both in the
                                        // message view and in a short toast.
                                        messageTextView.setText(getString(R.string.text_complete_upload_video));
                                        Toast.makeText(UploadVideoFromOtherAppActivity.this, getString(R.string.text_complete_upload_video), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(String resultCode, String responseString) {
                                    DialogManager.showFailedDialog(UploadVideoFromOtherAppActivity.this, resultCode, responseString);
                                }
                            });
        }
    }
}
