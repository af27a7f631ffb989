/*
 * Shows one registered summoner's name in a row and deletes that summoner on the server when its
 * delete button is tapped. The parent and summoner come in through the constructor, and afterViews
 * fills in the name once the views are bound. A successful delete removes the row from that parent
 * and posts a refresh event on the app's system bus.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.event.RefreshRegisteredSummonerListEvent;
import com.pelbedex.android.ovencloud.models.LoLSummoner;
import com.pelbedex.android.ovencloud.response.DeleteLoLSummonerResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_registered_summoner)
public class RegisteredSummonerCell extends FrameLayout {

    @ViewById(R.id.summonerNameTextView)
    TextView summonerNameTextView;

    @ViewById(R.id.deleteSummonerButton)
    ImageButton deleteSummonerButton;

    private ViewGroup parent;

    private LoLSummoner summoner;

    /**
     * Keeps the parent so the row can remove itself after a delete; the views are not bound yet at
     * this point.
     */
    public RegisteredSummonerCell(Context context, ViewGroup parent, LoLSummoner summoner) {
        super(context);
        this.parent = parent;
        this.summoner = summoner;
    }

    @AfterViews
    public void afterViews() {
        summonerNameTextView.setText(summoner.getSummonerName());
    }

    @Click(R.id.deleteSummonerButton)
    public void onClickDeleteSummonerButton() {
        // The summoner's index is sent as a string id, and the row stays on screen until the
        // server answers.
        OvenCloudRestClient.requestDeleteLoLSummoner(summoner.getSummonerIndex().toString(), new OvenCloudHttpResponseHandler<DeleteLoLSummonerResponse>(DeleteLoLSummonerResponse.class) {
            @Override
            public void onSuccess(int statusCode, DeleteLoLSummonerResponse response) {
                parent.removeView(RegisteredSummonerCell.this);
                OvenCloudApp.getSystemEventBus().post(new RefreshRegisteredSummonerListEvent() );
            }

            @Override
            public void onFailure(String resultCode, String message) {
                // On failure the row remains in place and the server's message is shown as a short
                // toast.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
