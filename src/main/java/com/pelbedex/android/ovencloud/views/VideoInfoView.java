/*
 * Shows the details of one selected video and a short stack of its neighbours taken from the full
 * video list. initVideoInfoPanel fills in the title, date, size and caption state, and shows the
 * action toolbar only when the video has all permissions. initVideoStack keeps the full list and
 * builds a stack of up to five videos around the chosen one. Stack item taps and the share,
 * rename, move and delete buttons are passed on to the two listener interfaces, whose fields are
 * read at click time.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.VideoStackAdapter;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.android.ovencloud.widgets.FixedListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 선택한 동영상의 정보를 나타내는 뷰
 */
@EViewGroup(R.layout.view_video_info)
public class VideoInfoView extends FrameLayout {

    @ViewById(R.id.mVideoTitleTextView)
    TextView mVideoTitleTextView;
    
    @ViewById(R.id.mVideoDateTextView)
    TextView mVideoDateTextView;
    
    @ViewById(R.id.mVideoSizeTextView)
    TextView mVideoSizeTextView;
    
    @ViewById(R.id.mVideoSubtitleIcon)
    ImageView mVideoSubtitleIcon;
    
    @ViewById(R.id.mVideoSubtitleTextView)
    TextView mVideoSubtitleTextView;
    
    @ViewById(R.id.mVideoStackListView)
    FixedListView mVideoStackListView;
    
    @ViewById(R.id.mToolbar)
    View mToolbar;
    
    @ViewById(R.id.mShareButton)
    ImageButton mShareButton;
    
    @ViewById(R.id.mDeleteFolderButton)
    ImageButton mDeleteButton;
    
    @ViewById(R.id.mChangeFolderButton)
    ImageButton mChangeFolderButton;
    
    @ViewById(R.id.mChangeNameButton)
    ImageButton mChangeNameButton;
    
    /**
     * Injected adapter shared by buildVideoStack, which rebinds it on each build, and by the item
     * click handler, which reads items back by position.
     */
    @Bean
    VideoStackAdapter mVideoStackAdapter;
    
    // 클릭이벤트를 가져갈 핸들러
    private OnItemClickListener mOnItemClickListener;
    
    // 공유, 이름, 이동, 삭제 버튼의 클릭이벤트를 가져갈 핸들러
    private OnVideoButtonClickListener mOnVideoButtonClickListener;
    
    /**
     * Set only when initVideoInfoPanel gets a non-null video, and handed to every button listener;
     * it stays null until then, and initVideoStack does not change it.
     */
    private Video mVideo = null;
    private List<Video> mVideoStackList = null; // 스택에 들어갈 동영상 리스트
    private List<Video> mTotalVideoList = null; // 전체 동영상 리스트
    
    public VideoInfoView(Context context) {
        super(context);
    }
    
    public VideoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public VideoInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    /**
     * 선택된 동영상에 대하여 동영상 정보를나타냄
     * @param video 컨텐츠 선택된 동영상 객체
     */
    public void initVideoInfoPanel(Video video) {
        
        // A null video changes nothing, leaving the previous video and its texts in place.
        if(video != null) {
            mVideo = video;
            if(mVideoTitleTextView != null) {
                mVideoTitleTextView.setText(video.title);
            }
            
            if(mVideoDateTextView != null) {
                // reg_date is multiplied by 1000 before formatting, so it is treated as seconds;
                // for example 86400 becomes 86400000 milliseconds. A null reg_date or file_size
                // would throw on longValue.
                mVideoDateTextView.setText(FormatUtil.formatDateYYMMDD(video.reg_date.longValue() * 1000L));
            }
            
            if(mVideoSizeTextView != null) {
                mVideoSizeTextView.setText(FormatUtil.formatFileSize(video.file_size.longValue()));
            }
            
            // The subtitle icon and text tell whether at least one caption exists.
            if(video.captions != null && video.captions.size() >= 1) {
                mVideoSubtitleIcon.setImageResource(R.drawable.media_cc_icon);
                mVideoSubtitleTextView.setText(getContext().getString(R.string.text_has_subtitle));
            }
            else {
                mVideoSubtitleIcon.setImageResource(R.drawable.media_cc_icon_unactivate);
                mVideoSubtitleTextView.setText(getContext().getString(R.string.text_has_no_subtitle));
            }
            
            // With no permission data the toolbar keeps whatever visibility it had from an earlier
            // video or the layout.
            if(video.permission != null) {
                if(video.hasAllPermission()) {
                    showToolbar();
                }
                else {
                    goneToolbar();
                }
            }
        }
    }
    
    /**
     * 스택 리스트의 초기화
     * @param video 선택된 동영상
     * @param totalVideoList 전체 동영상 리스트
     */
    public void initVideoStack(Video video, List<Video> totalVideoList) {
        // The list is stored before building; the stack holds references to its Video objects, and
        // buildVideoStack changes their flags in place.
        mTotalVideoList = totalVideoList;
        buildVideoStack(video, mTotalVideoList);
    }
    
    /**
     * 선택된 동영상에 대하여 제목을 실시간으로 변경함
     * @param title 변경될 동영상 제목
     */
    public void updateVideoTitle(String title) {
        // Only the label changes; mVideo and its title field keep their old values.
        mVideoTitleTextView.setText(title);
    }
    
    /**
     * 스택 리스트의 항목 클릭 핸들러 등록
     */
    @AfterViews
    public void onAfterViews() {
        
        // The listener field is read on each tap, so a listener set later still gets clicks; a
        // null listener or a null adapter item makes the tap do nothing.
        mVideoStackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mOnItemClickListener != null) {
                    Video video = (Video) mVideoStackAdapter.getItem(position);
                    if(video != null) {
                        mOnItemClickListener.onItemClick(video);
                    }
                }
            }
        });
        
    }
    
    /**
     * 스택 리스트 클릭리스너 세팅
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 공유, 이름, 이동, 삭제 버튼의 클릭리스너 세팅
     * @param onVideoButtonClickListener
     */
    public void setOnVideoButtonClickListener(OnVideoButtonClickListener onVideoButtonClickListener) {
        mOnVideoButtonClickListener = onVideoButtonClickListener;
    }
    
    /**
     * 엑티비티와의 연결을 위한 스택 리스트 클릭이벤트
     */
    public interface OnItemClickListener {
        void onItemClick(Video video);
    }
    
    /**
     * 엑티비티와의 연결을 위한 동영상 버튼 이벤트
     */
    public interface OnVideoButtonClickListener {
        void onClickShareVideoButton(Video video);
        void onClickRenameVideoButton(Video video);
        void onClickMoveVideoButton(Video video);
        void onClickDeleteVideoButton(Video video);
    }
    
    /**
     * 주어진 동영상에서 다음(상단)에 위치한 동영상을 찾아냄
     * @param pivotVideo 기준 동영상
     * @param totalList 전체 동영상 리스트
     * @return 다음 동영상, 없으면 null
     */
    public Video getNextVideo(Video pivotVideo, List<Video> totalList) {
        // Next means the entry one index lower, higher up in the list; for example B in [A, B, C]
        // gives A. indexOf compares with equals and returns the first match, and both a missing
        // pivot (-1) and the first entry (0) give null.
        int pivotIndex = totalList.indexOf(pivotVideo);
        if(pivotIndex <= 0) {
            return null;
        }
        return totalList.get(pivotIndex-1);
    }
    
    /**
     * 주어진 동영상에서 이전(하단)에 위치한 동영상을 찾아냄
     * @param pivotVideo 기준 동영상
     * @param totalList 전체 동영상 리스트
     * @return 이전 동영상, 없으면 null
     */
    public Video getPrevVideo(Video pivotVideo, List<Video> totalList) {
        // Previous means the entry one index higher: B in [A, B, C] gives C, and C gives null. For
        // a missing pivot indexOf returns -1, so a non-empty list yields its first entry and an
        // empty list yields null.
        int pivotIndex = totalList.indexOf(pivotVideo);
        if(pivotIndex >= totalList.size()-1) {
            return null;
        }
        return totalList.get(pivotIndex+1);
    }
    
    /**
     * 동영상에 앞뒤의 동영상 존재여부 리셋
     * @param video
     */
    private void resetVideoFlags(Video video) {
        // Stack neighbours keep all three flags false; only the pivot has them set again by
        // buildVideoStack.
        video.isPivotVideo = false;
        video.has_prev_video = false;
        video.has_next_video = false;
    }
    
    /**
     * 본 동영상의 다음, 이전위치 2개씩의 5개의 동영상 정보를 만들어냄
     * @param pivotVideo
     * @param totalList
     */
    public void buildVideoStack(Video pivotVideo, List<Video> totalList) {
        // A new list on each build, so no entry carries over from a previous stack.
        mVideoStackList = new ArrayList<Video>();
        resetVideoFlags(pivotVideo);
        Video pivot = pivotVideo;
        
        // Takes up to two steps toward lower indices. The first neighbour is appended and the
        // second is inserted at the front, so the stack keeps list order: pivot D in [A, B, C, D,
        // E, F, G] gives [B, C] here.
        for(int i=0; i<2; i++) {
            
            Video nextVideo = getNextVideo(pivot, totalList);
            if(nextVideo == null || nextVideo.equals(pivot)) {
                break;
            }
            resetVideoFlags(nextVideo);
            if(i == 0) {
                mVideoStackList.add(nextVideo);
            }
            else {
                mVideoStackList.add(0, nextVideo);
            }
            pivot = nextVideo;
        }
        
        // 다음 동영상 존재여부 체크
        if(mVideoStackList.size() == 0) {
            pivotVideo.has_next_video = false;
        }
        else {
            pivotVideo.has_next_video = true;
        }
        
        // pivotVideo 추가
        pivot = pivotVideo;
        // The selected video goes after the next videos, in the middle of the stack, and is the
        // only entry marked as pivot.
        pivotVideo.isPivotVideo = true;
        mVideoStackList.add(pivotVideo);
        
        // This size already includes the pivot, so any growth in the following loop means at least
        // one previous video exists.
        int currentStackListSize = mVideoStackList.size();
        
        // prevVideos 추가
        for(int i=0; i<2; i++) {
            
            // Appends up to two entries toward higher indices, so D's stack becomes [B, C, D, E,
            // F]. At the edges the stack is shorter: pivot A gives [A, B, C], and an empty list
            // gives just the pivot.
            Video prevVideo = getPrevVideo(pivot, totalList);
            if(prevVideo == null) {
                break;
            }
            resetVideoFlags(prevVideo);
            mVideoStackList.add(prevVideo);
            pivot = prevVideo;
        }
        
        // 이전 동영상 존재여부 체크
        if(currentStackListSize == mVideoStackList.size()) {
            pivotVideo.has_prev_video = false;
        }
        else {
            pivotVideo.has_prev_video = true;
        }
        
        // The adapter is rebound and set on the list view again on each build, so the list view
        // shows the new stack.
        mVideoStackAdapter.bindDataList(mVideoStackList);
        mVideoStackListView.setAdapter(mVideoStackAdapter);
    }

    @Click(R.id.mShareButton)
    public void onClickShareButton() {
        // Each button handler ignores the click when no listener is set; otherwise it passes
        // mVideo, which is still null if no video has been shown.
        if(mOnVideoButtonClickListener != null) {
            mOnVideoButtonClickListener.onClickShareVideoButton(mVideo);
        }
    }
    
    @Click(R.id.mChangeNameButton)
    public void onClickChangeNameButton() {
        if(mOnVideoButtonClickListener != null) {
            mOnVideoButtonClickListener.onClickRenameVideoButton(mVideo);
        }
    }
    
    @Click(R.id.mChangeFolderButton)
    public void onChangeFolderButton() {
        if(mOnVideoButtonClickListener != null) {
            mOnVideoButtonClickListener.onClickMoveVideoButton(mVideo);
        }
    }
    
    @Click(R.id.mDeleteFolderButton)
    public void onDeleteButton() {
        if(mOnVideoButtonClickListener != null) {
            mOnVideoButtonClickListener.onClickDeleteVideoButton(mVideo);
        }
    }
    
    public void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
    }
    
    public void goneToolbar() {
        // INVISIBLE hides the toolbar but keeps its space in the layout, unlike GONE.
        mToolbar.setVisibility(View.INVISIBLE);
    }
}
