/*
 * Renders one notice in a list cell: bind() picks a message template and icon from the notice
 * type, fills the template with names taken from the notice, and shows its registration time as
 * relative text. The image and text views are filled by the subclass before bind() is called, and
 * bind() runs again each time a recycled cell gets a new notice.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.Notice;
import com.pelbedex.android.ovencloud.utils.NoticeUtil;
import com.pelbedex.android.ovencloud.utils.TimeAgo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_notice)
public class NoticeCell extends FrameLayout implements CellBindInterface<Notice> {

	public NoticeCell(Context context) {
		super(context);
	}

	public NoticeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoticeCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@ViewById(R.id.mUserImageView)
	ImageView mUserImageView;

	@ViewById(R.id.mMessageTextView)
	TextView mMessageTextView;

	@ViewById(R.id.mDateTextView)
	TextView mDateTextView;

	/**
	 * Last notice passed to bind(); bind() only writes it, and nothing in this class reads it
	 * back.
	 */
	Notice mNotice;

	boolean mIsSwipeOpen = false;

	@AfterViews
	public void onAfterViews() {
	}

	@Override
	public void bind(Notice model, boolean reuse) {
		// Created on every bind because it needs the cell's current Context.
		TimeAgo timeAgo = new TimeAgo(getContext());
		mNotice = model;
		// A recycled cell still holds the previous notice's bitmap, so it is cleared before the
		// new icon is set.
		if(reuse) {
			mUserImageView.setImageBitmap(null);
		}
		Spanned messageText;
		// Types 7 through 10 use a two-argument template filled with user name then playlist name;
		// every other type fills a one-argument template with the title, and the template is
		// parsed as HTML after formatting.
		if(model.type == 7 || model.type == 8 || model.type == 9 || model.type == 10) {
			messageText = Html.fromHtml(String.format(NoticeUtil.getNoticeStringForType(getContext(), model.type),NoticeUtil.getUserName(model),NoticeUtil.getPlayListName(model)));
			mUserImageView.setImageResource(NoticeUtil.getNoticeIconForType(getContext(), model.type));
		}else {
			messageText = Html.fromHtml(String.format(NoticeUtil.getNoticeStringForType(getContext(), model.type), NoticeUtil.getTitle(model)));
			mUserImageView.setImageResource(NoticeUtil.getNoticeIconForType(getContext(), model.type));
		}

		mMessageTextView.setText(messageText);
		// The long literal makes the product long, so a seconds value such as 1,500,000,000
		// becomes 1,500,000,000,000 milliseconds without int overflow.
		mDateTextView.setText(timeAgo.timeAgo((model.reg_date) * 1000L));

	}
}
