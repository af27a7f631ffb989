/*
 * Shows one game-recording log entry in a list row as an icon, a status text, a date and the
 * account name. updateUI maps the log's status to those values and picks which of the log's
 * timestamps to show. It runs once the views are bound and again each time setLog is called.
 * setWaitNumber only stores the count, so it has to be called before setLog for the waiting text
 * to show that count.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.LoLGameRecordingLog;
import com.pelbedex.android.ovencloud.models.LoLGameRecordingStatus;
import com.pelbedex.android.ovencloud.utils.FormatUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_game_record_log)
public class GameRecordLogCell extends FrameLayout {

    @ViewById(R.id.accountNameTextView)
    TextView accountNameTextView;
    @ViewById(R.id.dateTextView)
    TextView dateTextView;
    @ViewById(R.id.statusTextView)
    TextView statusTextView;
    @ViewById(R.id.statusIconImageView)
    ImageView statusIconImageView;

    /**
     * Null until setLog is called; while it is null, updateUI changes nothing.
     */
    private LoLGameRecordingLog log;
    /**
     * Fills the placeholder in the GAME_END waiting text; 0 unless set.
     */
    private int waitNumber = 0;

    public GameRecordLogCell(Context context) {
        super(context);
    }

    public GameRecordLogCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameRecordLogCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void afterViews() {
        updateUI();
    }

    public void setWaitNumber(int basicWaitNumber) {
        this.waitNumber = basicWaitNumber;
    }

    public void setLog(LoLGameRecordingLog log) {
        this.log = log;
        updateUI();
    }

    private void setDateText(Number timeNumber) {
        // Timestamps arrive in seconds and are scaled to milliseconds, so 1000 becomes 1000000
        // before it is formatted as month, day, hour and minute. A null timestamp leaves the date
        // text as it was.
        if(timeNumber!=null) dateTextView.setText(FormatUtil.formatDateMMDDHHmm(timeNumber.longValue() * 1000L));
    }

    public void updateUI() {
        if(log!=null) {
            // Each case sets the icon, the text and the date field together; the case labels
            // require the LoLGameRecordingStatus values to be compile-time constants.
            switch (log.status) {
                case LoLGameRecordingStatus.GAME_START:
                    statusIconImageView.setImageResource(R.drawable.btn_img_ready);
                    statusTextView.setText(getContext().getString(R.string.text_game_start));
                    setDateText(log.game_start_date);
                    break;
                case LoLGameRecordingStatus.GAME_END:
                    statusIconImageView.setImageResource(R.drawable.btn_img_ready);
                    // waitNumber is the format argument of this string resource.
                    statusTextView.setText(getContext().getString(R.string.text_wait_recording,waitNumber));
                    setDateText(log.game_end_date);
                    break;
                case LoLGameRecordingStatus.GAME_FAILED:
                    statusIconImageView.setImageResource(R.drawable.btn_img_error);
                    statusTextView.setText(getContext().getString(R.string.text_game_failed));
                    setDateText(log.game_failed_date);
                    break;
                case LoLGameRecordingStatus.RECORD_START:
                    statusIconImageView.setImageResource(R.drawable.btn_img_record);
                    statusTextView.setText(getContext().getString(R.string.text_record_start));
                    setDateText(log.record_start_date);
                    break;
                case LoLGameRecordingStatus.RECORD_END:
                    statusIconImageView.setImageResource(R.drawable.btn_img_complete);
                    statusTextView.setText(getContext().getString(R.string.text_record_end));
                    setDateText(log.record_end_date);
                    break;
                case LoLGameRecordingStatus.RECORD_FAILED:
                    statusIconImageView.setImageResource(R.drawable.btn_img_error);
                    statusTextView.setText(getContext().getString(R.string.text_record_failed));
                    setDateText(log.record_failed_date);
                    break;
                // An unknown status keeps the previous icon, status and date, but the account name
                // below is still updated.
                default:
                    break;
            }
            // Set for every non-null log, whatever its status.
            accountNameTextView.setText(log.summoner_name);
        }
    }
}
