/*
 * Shows a dialog for registering game summoner accounts, with a region spinner, a name field and
 * the list of summoners already registered. The caller passes the current list through
 * setSummonerList before showing, and onAfterViews renders one cell per entry. OK or Enter
 * validates the name, enforces a limit of three summoners and sends a registration request. On
 * success it posts a RefreshRegisteredSummonerListEvent on the app event bus and refetches the
 * list, replacing both the shared list contents and the rendered cells. OK never dismisses the
 * dialog; the cancel button does.
 */
package com.pelbedex.android.ovencloud.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.cells.RegisteredSummonerCell;
import com.pelbedex.android.ovencloud.cells.RegisteredSummonerCell_;
import com.pelbedex.android.ovencloud.event.RefreshRegisteredSummonerListEvent;
import com.pelbedex.android.ovencloud.models.LoLSummoner;
import com.pelbedex.android.ovencloud.response.LoLSummonerListResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.RegisterLoLSummonerResponse;
import com.pelbedex.android.ovencloud.widgets.FormValidator.FormValidator;
import com.pelbedex.android.ovencloud.widgets.FormValidator.ValidateEditText;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.fragment_register_summoner_dialog)
public class RegisterSummonerDialogFragment extends BaseDialogFragment {

    public static final String TAG = "RegisterSummonerDialogFragment";

    @ViewById(R.id.mDialogTitleTextView)
    TextView mDialogTitleTextView;

    @ViewById Spinner regionSpinner;

    @ViewById(R.id.mValueEditText)
    ValidateEditText mValueEditText;

    @ViewById
    LinearLayout registeredSummonerContainer;

    /**
     * Indexed by the spinner's selected position, so its order must line up with the spinner
     * entries.
     */
    @StringArrayRes(R.array.region_code_code_array)
    String[] regionCodeList;

    private String mValueEditTextString;
    private String mPlaceholderText;
    private String mTitle;
    private String mMessage;
    private String mRequestActionMessage;
    /**
     * The list is owned by the caller, and fetchLoLSummonerList clears and refills this same
     * object in place. While it is null, the OK button does nothing.
     */
    private List<LoLSummoner> summonerList;

    public static RegisterSummonerDialogFragment dialog() {
        return RegisterSummonerDialogFragment_.builder().build();
    }

    @Click(R.id.mCancelButton)
    public void onClickCancelButton() {
        hideKeyboard();
        if (mDialogActionInterface != null) {
            mDialogActionInterface.onClickCancelButton();
        }
        dismissAllowingStateLoss();
    }

    @Click(R.id.mOkButton)
    public void onClickOkButton() {
        // Without a summoner list the tap is ignored entirely and no toast is shown.
        if(summonerList != null) {
            if (!mValueEditText.validate(FormValidator.isNotEmptyValidator())) {
                Toast.makeText(getActivity(), mRequestActionMessage, Toast.LENGTH_SHORT).show();
                mValueEditText.requestFocus();
            } else {
                // Three is the cap: with 0 to 2 summoners a request is sent, and with 3 or more
                // only a toast appears. The count comes from the local list, which is refreshed
                // after each successful registration.
                if (summonerList.size() >= 3) {
                    Toast.makeText(getActivity(), getString(R.string.no_more_summoner), Toast.LENGTH_SHORT).show();
                } else {
                    // If the third spinner entry is selected, position 2 picks regionCodeList[2]
                    // as the region sent to the server.
                    String regionCode = regionCodeList[regionSpinner.getSelectedItemPosition()];
                    requestAddSummoner(regionCode, mValueEditText.getText().toString());
                }
            }
        }
    }

    @AfterViews
    public void onAfterViews() {
        // This class's setTitle only stores the value, so a title set before showing replaces the
        // default string here.
        if(mTitle == null) {
            mDialogTitleTextView.setText(getString(R.string.text_register_summoner));
        } else {
            mDialogTitleTextView.setText(mTitle);
        }
        if(mPlaceholderText != null) {
            mValueEditText.setHint(mPlaceholderText);
        }
        if(mValueEditTextString != null) {
            mValueEditText.setText(mValueEditTextString);
        }

        mValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isProcessed = false;

                // IME actions arrive without a key event
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && !event.isShiftPressed() && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Enter is handled only on key-down, so one key press submits once.
                    onClickOkButton();
                    isProcessed = true;
                }

                return isProcessed;
            }
        });

        // Assigned after the views are bound, so a message set earlier through
        // setRequestActionMessage is replaced by this default.
        mRequestActionMessage = getString(R.string.text_plz_enter_summoner_name);

        // The initial cells come from the list passed in before showing; later changes arrive only
        // through fetchLoLSummonerList.
        if(summonerList != null && summonerList.size() > 0) {
            for (LoLSummoner summoner : summonerList) {
                addSummoner(summoner);
            }
        }
    }

    private void addSummoner(LoLSummoner summoner) {
        RegisteredSummonerCell cell = RegisteredSummonerCell_.build(getActivity(), registeredSummonerContainer, summoner);
        registeredSummonerContainer.addView(cell);
        // Adding any cell also clears the name field, so after a refetch the field is empty again.
        mValueEditText.setText("");
    }

    private void requestAddSummoner(String region, final String summonerName) {
        OvenCloudRestClient.requestReisterLoLSummoner(summonerName, region, new OvenCloudHttpResponseHandler<RegisterLoLSummonerResponse>(RegisterLoLSummonerResponse.class) {
            @Override
            public void onSuccess(int statusCode, RegisterLoLSummonerResponse response) {
                Activity act = getActivity();
                // The response can arrive after the dialog is dismissed; when detached, neither
                // the event nor the refetch happens.
                if(!isAdded() || act == null) {
                    return;
                }

                // Posted before this dialog refetches its own list.
                OvenCloudApp.getSystemEventBus().post(new RefreshRegisteredSummonerListEvent());
                fetchLoLSummonerList();
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Activity act = getActivity();
                if(!isAdded() || act == null) {
                    return;
                }
                Toast.makeText(getActivity(), responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchLoLSummonerList() {
        OvenCloudRestClient.requestLoLSummonerList(new OvenCloudHttpResponseHandler<LoLSummonerListResponse>(LoLSummonerListResponse.class) {

            @Override
            public void onSuccess(int statusCode, LoLSummonerListResponse response) {
                Activity act = getActivity();
                if(!isAdded() || act == null) {
                    return;
                }
                List<LoLSummoner> summoners = response.getSommonerList();
                // An empty or missing list leaves the current entries and cells as they are, so a
                // response with zero summoners does not clear the display.
                if(summoners != null && summoners.size() > 0) {
                    // summonerList was non-null when OK started this request chain, and clearing
                    // it also changes the caller's list.
                    summonerList.clear();
                    registeredSummonerContainer.removeAllViews();
                    for (LoLSummoner summoner : summoners) {
                        summonerList.add(summoner);
                        addSummoner(summoner);
                    }
                }
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Log.v("TAG", responseString);
                Activity act = getActivity();
                if(!isAdded() || act == null) {
                    return;
                }
                Toast.makeText(getActivity(), responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }
    /**
     * Pass the list before showing; onAfterViews reads it once to build the cells.
     */
    public void setSummonerList(List<LoLSummoner> summonerList) {
        this.summonerList = summonerList;
    }
    public void setPlaceholder(String placeholder) {
        mPlaceholderText = placeholder;
    }
    /**
     * Applied only in onAfterViews, as setPlaceholder is, so calls made after the views are bound
     * do not change the field.
     */
    public void setValueEditText(String valueText) {
        mValueEditTextString = valueText;
    }
    public void setMessage(String message) {
        mMessage = message;
    }
    public void setRequestActionMessage(String message) { mRequestActionMessage = message; }

    /**
     * Reads the field directly, so the view must exist.
     */
    public String getValueString() {
        return mValueEditText.getText().toString();
    }

    public void show(FragmentManager fm) {
        show(fm, TAG);
    }
}
