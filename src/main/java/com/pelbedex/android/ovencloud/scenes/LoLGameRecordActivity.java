/*
 * Shows the account's game-recording state and offers summoner registration, viewport setting and
 * upgrade prompts. Every refresh goes through fetchLoLSummonerList: it runs on each resume, after
 * an upgrade result, after a viewport change and on a refresh event. Its callback stores the
 * recording info, the log info and the summoners in fields, and then updateUI redraws every
 * section from those fields. The render methods read only these shared fields, so they give a
 * current picture only once a fetch has finished. After each fetch, the viewport chosen in the
 * settings dialog is read back from the server's record_spectator_mode.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.cells.GameRecordLogCell;
import com.pelbedex.android.ovencloud.cells.GameRecordLogCell_;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.RegisterSummonerDialogFragment;
import com.pelbedex.android.ovencloud.dialog.SettingGameRecordingViewPointDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.RefreshRegisteredSummonerListEvent;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.LoLGameRecordingInfo;
import com.pelbedex.android.ovencloud.models.LoLGameRecordingLog;
import com.pelbedex.android.ovencloud.models.LoLSummoner;
import com.pelbedex.android.ovencloud.response.LoLLogInfo;
import com.pelbedex.android.ovencloud.response.LoLSummonerListResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.SetRecordingViewportResponse;
import com.pelbedex.android.ovencloud.utils.FormatUtil;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_lol_game_record)
public class LoLGameRecordActivity extends BaseActionBarActivity {

    @ViewById(R.id.viewportInfoTextView)
    TextView viewportInfoTextView;

    @ViewById(R.id.registeredSummonerListInfoTextView)
    TextView registeredSummonerListInfoTextView;

    @ViewById(R.id.statusTextView)
    TextView statusTextView;

    @ViewById(R.id.GameRecordingStatusInfoTextView)
    TextView gameRecordingStatusInfoTextView;

    @ViewById(R.id.mStartGameRecordButton)
    FButton mStartGameRecordButton;

    @ViewById(R.id.gameRecordingStatusContainerView)
    LinearLayout gameRecordingStatusContainerView;

    @ViewById(R.id.mUpgradeProButton)
    FButton mUpgradeProButton;

    @ViewById(R.id.leftTimeTextView)
    TextView leftTimeTextView;

    @ViewById(R.id.mGameRecordingStatusViewGroup)
    View mGameRecordingStatusViewGroup;

    /**
     * Set to a fresh list in onAfterViews and after that only cleared and refilled, so the
     * register dialog is always handed this same instance.
     */
    List<LoLSummoner> summonerList = null;

    /**
     * Null until a fetch returns recording info, and null again if a response lacks it. The render
     * methods read null differently: updateUIByUserType shows the pro labels, while the status and
     * button methods show the free-user waiting state.
     */
    LoLGameRecordingInfo gameRecordingInfo = null;

    /**
     * When null, updateGameRecordLog draws no rows.
     */
    LoLLogInfo logInfo = null;

    /**
     * Seeds the settings dialog. After each fetch that has recording info, updateViewportInfo
     * overwrites it with "AUTO" or "SUMMONER"; it stays null before the first such fetch.
     */
    String currentViewport;
    boolean mIsShowUpgradeActivity= false;

    @AfterViews
    public void onAfterViews() {
        // Created here because @AfterViews runs during creation, before onResume starts the first
        // fetch, and that fetch's onSuccess calls clear() on this list.
        summonerList = new ArrayList<>();

        setupActionbar();
    }

    private void setupActionbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setLogo(R.drawable.oc_nav_logo);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_cloud_toolbar_bg)));
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetching on every resume redraws the screen after dialogs or other activities return.
        fetchLoLSummonerList();
    }

    @OptionsItem(android.R.id.home)
    public void onClickHomeButton() {
        finish();
    }

    @Click(R.id.mUpgradeProButton)
    public void onClickUpgradeProButton(View v) {
        TwoButtonDialogFragment dialog = TwoButtonDialogFragment.dialog();
        dialog.setTitle(getString(R.string.text_dialog_notice_title));
        dialog.setMessage(getString(R.string.text_block_game_rec));
        // Confirming opens the product page through ACTION_VIEW in whatever browser handles it;
        // cancelling does nothing.
        dialog.setDialogActionInterface(new DialogAction() {
            @Override
            public void onClickOkButton() {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://product-site.example"));
                startActivity(browserIntent);
            }
        });
        dialog.show(getFragmentManager());
    }

    @Click(R.id.mRegisterSummonerButton)
    public void onClickRegisterSummonerButton(View v) {
        RegisterSummonerDialogFragment dlg = RegisterSummonerDialogFragment.dialog();
        dlg.setTitle(getString(R.string.text_register_summoner));
        // Passes the activity's own list, which later fetches clear and refill.
        dlg.setSummonerList(summonerList);
        dlg.show(getFragmentManager());
    }

    @Click(R.id.mSettingGameRecButton)
    public void onClickSettingGameRecordButton(final View v) {

        final SettingGameRecordingViewPointDialogFragment dlg = SettingGameRecordingViewPointDialogFragment.dialog();
        dlg.setTitle(getString(R.string.text_setting_game_record));
        dlg.setViewport(currentViewport);
        dlg.setDialogActionInterface(new DialogAction() {
            @Override
            public void onClickOkButton() {
                // The viewport is read only on OK, so cancelling leaves currentViewport and the
                // server setting unchanged.
                currentViewport = dlg.getViewport();
                updateViewport(currentViewport);
            }
        });
        dlg.show(getFragmentManager());
    }

    /**
     * Shows the same notice and browser link as the upgrade button.
     */
    @Click(R.id.mStartGameRecordButton)
    public void onClickStartGameRecordButton(View v) {
        TwoButtonDialogFragment dialog = TwoButtonDialogFragment.dialog();
        dialog.setTitle(getString(R.string.text_dialog_notice_title));
        dialog.setMessage(getString(R.string.text_block_game_rec));
        dialog.setDialogActionInterface(new DialogAction() {
            @Override
            public void onClickOkButton() {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://product-site.example"));
                startActivity(browserIntent);
            }
        });
        dialog.show(getFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the upgrade request code triggers a refetch; super is still called for every code
        // so other result handling goes on.
        if (requestCode == UpgradeActivity.REQUEST_UPGRADE)
        {
            mIsShowUpgradeActivity= false;
            fetchLoLSummonerList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onSuccess does nothing; the refetch in onFinish runs after success and failure alike, so the
     * label always shows the mode the server actually stored.
     */
    private void updateViewport(String viewport) {
        OvenCloudRestClient.requestSetRecordingViewport(viewport,
                new OvenCloudHttpResponseHandler<SetRecordingViewportResponse>(SetRecordingViewportResponse.class) {
                    @Override
                    public void onStart() {
                        ProgressHUD.show(getApplicationContext());
                    }

                    @Override
                    public void onFinish() {
                        // The HUD is dismissed before the refetch, whose own onStart shows it
                        // again.
                        ProgressHUD.dismissHUD();
                        fetchLoLSummonerList();
                    }

                    @Override
                    public void onSuccess(int statusCode, SetRecordingViewportResponse response) {

                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        DialogManager.showFailedDialog(LoLGameRecordActivity.this, resultCode, responseString);
                    }
                });
    }

    private void fetchLoLSummonerList() {
        OvenCloudRestClient.requestLoLSummonerList(
                new OvenCloudHttpResponseHandler<LoLSummonerListResponse>(LoLSummonerListResponse.class) {
                    @Override
                    public void onStart() {
                        ProgressHUD.show(getApplicationContext());
                    }

                    @Override
                    public void onFinish() {
                        // onFinish also runs after a failure, so updateUI then redraws from
                        // whatever the previous fetch left in the fields.
                        updateUI();
                        ProgressHUD.dismissHUD();
                    }

                    @Override
                    public void onSuccess(int statusCode, LoLSummonerListResponse response) {

                        // Both fields are overwritten on every success, including with null, which
                        // clears the matching sections on the next updateUI.
                        gameRecordingInfo = response.getGameRecordingInfo();

                        logInfo = response.getLogInfo();
                        // Cleared before refilling, so a response with a null summoner list leaves
                        // the list empty and the screen shows the no-summoners text.
                        summonerList.clear();
                        List<LoLSummoner> summoners = response.getSommonerList();
                        if (summoners != null) {
                            for (final LoLSummoner summoner : summoners) {
                                summonerList.add(summoner);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        DialogManager.showFailedDialog(LoLGameRecordActivity.this, resultCode, responseString);
                    }
                });
    }

    private void updateUI() {

        updateUIByUserType();
        updateSummonerInfo();
        updateViewportInfo();

        checkVisibilityOfGameRecordButton();
        updateGameRecordingStatus();

        updateGameRecordLog();
    }

    protected void updateGameRecordLog() {

        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        gameRecordingStatusContainerView.removeAllViews();

        if (logInfo != null) {
            // One cell per log. For example, with last_lol_summoner_log_idx 12, a log with index 9
            // gets wait number 3 and the newest log gets 0.
            for (final LoLGameRecordingLog log : logInfo.log_list) {

                // Number of queued logs ahead of this one
                int waitNumber = logInfo.last_lol_summoner_log_idx.intValue() - log.lol_summoner_log_idx.intValue();

                GameRecordLogCell cell = GameRecordLogCell_.build(this);
                cell.setWaitNumber(waitNumber);
                cell.setLog(log);

                gameRecordingStatusContainerView.addView(cell);

            }
        }
    }

    /**
     * Null info, or a free user still within the first day, shows the wait text and hides the
     * timer. A pro user gets the pro text with the timer visible. A free user past a day gets the
     * free text and a countdown only when shoudIShowRecrodButtonStatus is true; otherwise both
     * views keep the text from the last refresh.
     */
    private void updateGameRecordingStatus() {

        if (gameRecordingInfo == null) {
            gameRecordingStatusInfoTextView.setText(getString(R.string.text_should_wait_a_day_free_user));
            leftTimeTextView.setVisibility(View.GONE);
        } else {
            leftTimeTextView.setVisibility(View.VISIBLE);

            if (gameRecordingInfo.isProUser()) {
                gameRecordingStatusInfoTextView.setText(getString(R.string.text_game_record_button_status_for_pro_user));

            } else {
                if (gameRecordingInfo.isAfterADay()) {
                    if (gameRecordingInfo.shoudIShowRecrodButtonStatus()) {
                        gameRecordingStatusInfoTextView.setText(getString(R.string.text_game_record_button_status_for_free_user));

                        long leftTime = gameRecordingInfo.getLeftTimeFromLastReadyDateAsLong();
                        String date = FormatUtil.formatMillis((int) leftTime);

                        leftTimeTextView.setText(date);
                    }
                } else {
                    gameRecordingStatusInfoTextView.setText(getString(R.string.text_should_wait_a_day_free_user));
                    leftTimeTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The status group and the start button are always toggled in opposite directions. The button
     * appears only for a free user past a day when canIPushRecordButton is true.
     */
    private void checkVisibilityOfGameRecordButton() {

        if (gameRecordingInfo == null) {
            mGameRecordingStatusViewGroup.setVisibility(View.VISIBLE);
            mStartGameRecordButton.setVisibility(View.GONE);
        } else {

            if (gameRecordingInfo.isProUser()) {
                mGameRecordingStatusViewGroup.setVisibility(View.VISIBLE);
                mStartGameRecordButton.setVisibility(View.GONE);
            } else {
                if (gameRecordingInfo.isAfterADay()) {
                    if (gameRecordingInfo.canIPushRecordButton()) {
                        mGameRecordingStatusViewGroup.setVisibility(View.GONE);
                        mStartGameRecordButton.setVisibility(View.VISIBLE);
                    } else {
                        mGameRecordingStatusViewGroup.setVisibility(View.VISIBLE);
                        mStartGameRecordButton.setVisibility(View.GONE);
                    }
                } else {
                    mGameRecordingStatusViewGroup.setVisibility(View.VISIBLE);
                    mStartGameRecordButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateViewportInfo() {
        if (gameRecordingInfo == null) {
            viewportInfoTextView.setVisibility(View.GONE);
        } else {
            viewportInfoTextView.setVisibility(View.VISIBLE);
            // Any value other than the two known modes falls back to the summoner viewport, so
            // currentViewport is always one of the two strings the settings dialog receives.
            switch (gameRecordingInfo.record_spectator_mode) {
                case "AUTO":
                    viewportInfoTextView.setText(getString(R.string.text_using_auto_viewport));
                    currentViewport = "AUTO";
                    break;
                case "SUMMONER":
                    viewportInfoTextView.setText(getString(R.string.text_using_summoner_viewport));
                    currentViewport = "SUMMONER";
                    break;
                default:
                    viewportInfoTextView.setText(getString(R.string.text_using_summoner_viewport));
                    currentViewport = "SUMMONER";

                    break;
            }
        }
    }

    /**
     * For example, with three summoners the label gets the first one's name and the number 2; with
     * one summoner it gets the name alone.
     */
    private void updateSummonerInfo() {
        if (summonerList == null || summonerList.size() == 0) {
            registeredSummonerListInfoTextView.setText(getString(R.string.no_registered_summoners));
        } else {
            LoLSummoner summoner = summonerList.get(0);

            // First summoner's name plus the count of the others
            String name = summoner.getSummonerName();
            if (summonerList.size() == 1) {
                registeredSummonerListInfoTextView.setText(String.format(getString(R.string.registerd_summoner_info), name));
            } else {
                registeredSummonerListInfoTextView.setText(String.format(getString(R.string.registerd_summoners_info), name, summonerList.size() - 1));
            }
        }
    }

    private void updateUIByUserType() {
        // Null info takes the pro branch, so the pro status and renew text appear until a response
        // says otherwise.
        if (gameRecordingInfo == null || gameRecordingInfo.isProUser()) {
            updateUIForProUser();
        } else {
            updateUIForFreeUser();
        }
    }


    /**
     * Called with a RefreshRegisteredSummonerListEvent, for example after a summoner is
     * registered; it refetches so the summary line and the dialog list update.
     */
    public void onEvent(RefreshRegisteredSummonerListEvent event) {
        fetchLoLSummonerList();
    }

    private void updateUIForProUser() {
        statusTextView.setText(getString(R.string.text_game_record_pro_user));
        mUpgradeProButton.setText(getString(R.string.text_renew_product_pro));
        // The upgrade button is made visible for both user types; only its label differs.
        mUpgradeProButton.setVisibility(View.VISIBLE);
    }

    private void updateUIForFreeUser() {
        statusTextView.setText(getString(R.string.text_game_record_free_user));
        mUpgradeProButton.setText(getString(R.string.text_buy_product_pro_on_game_record_scene));
        mUpgradeProButton.setVisibility(View.VISIBLE);
    }
}
