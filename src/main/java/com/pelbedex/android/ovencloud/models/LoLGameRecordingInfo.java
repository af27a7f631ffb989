/*
 * Server record of a user's recording allowance and state, with helpers that turn it into
 * record-button decisions. Date fields are seconds; the helpers multiply them by 1000 before
 * comparing with System.currentTimeMillis.
 */
package com.pelbedex.android.ovencloud.models;

public class LoLGameRecordingInfo {
    public Number interval_day;
    public Number last_game_date;
    public Number last_init_date;
    public Number last_ready_date;
    public Number reg_date;
    public Number used_count;
    public Number max_use_count;
    public Number user_record_info_idx;
    public Number user_idx;
    public String record_spectator_mode;
    public Boolean is_ready_record;

    //유료 사용자인가?
    public boolean isProUser() {
        boolean result = false;
        if (max_use_count != null) {
            // A null max_use_count, or a count of 1 or less, gives false.
            result = max_use_count.intValue() > 1 ? true : false;
        }
        return result;
    }

    //녹화버튼을 누를 수 있는가?
    public boolean canIPushRecordButton() {
        // Unboxes is_ready_record, so it must be set before this is called; a ready recording
        // disables the button.
        return is_ready_record ? false : true;
    }

    //1일이 지났는가?
    public boolean isAfterADay() {
        // 최초 게임 참가일 경우 true
        if (last_game_date == null || last_game_date.longValue() == 0) {
            return true;
        }

        // Example: last_game_date 1000 seconds gives 1,000,000 ms; the result is false until now
        // reaches 1,000,000 + 86,400,000 ms.
        long dayAsmillis = 86400 * 1000;
        long lastGameDayAsMillis = this.last_game_date.longValue() * 1000;
        return lastGameDayAsMillis + dayAsmillis > System.currentTimeMillis() ? false : true;
    }

    //녹화버튼 status를 보여줄 것인지?
    public boolean shoudIShowRecrodButtonStatus() {
        return is_ready_record ? true : false;
    }

    //last_ready_date를 밀리세컨 기준으로 바꿔서 리턴.
    public long getLastReadyDateAsLong() {
        // last_ready_date must be non-null here; the seconds value is scaled to milliseconds.
        return this.last_ready_date.longValue() * 1000;
    }

    //최근 ready시간으로 부터 1시간이 지났는가?
    public long getLeftTimeFromLastReadyDateAsLong() {
        long now = System.currentTimeMillis();
        long lastReadyDateAsLong = getLastReadyDateAsLong();

        long timeMillisIn1Hour = 60*60*1000;
        // Example: ready at 10,000,000 ms and now at 12,000,000 ms gives 10,000,000 + 3,600,000 -
        // 12,000,000 = 1,600,000 ms left.
        lastReadyDateAsLong = lastReadyDateAsLong+ timeMillisIn1Hour; //1시간 유효기간.

        long offset = lastReadyDateAsLong - now;
        // Once the hour has passed, the result is clamped to 0 rather than going negative.
        if (offset < 0)
            offset = 0;

        return offset;
    }
}
