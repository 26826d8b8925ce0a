/*
 * Binds one waiting visitor in the session queue: avatar, queue name and number with any province
 * and city, last message, a queue tip built from getLocation, join time as HH:mm, and a live wait
 * timer. The timer shows the total wait since joining, computed as the wait known at bind time
 * plus the time elapsed since its base was reset. A click on the handle view passes the item to
 * the SessionQueueHandle given at construction.
 */
package com.sytenix.clink2.ui.session.view.vh;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.session.model.QueueInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SessionQueueViewHolder extends SytenixViewHolder<QueueInfo> {
    private Chronometer timer;
    private ImageView ivHeader;
    private TextView tvTime;
    private TextView tvQueue;
    private TextView tvHandle;
    private TextView tvName;
    private TextView tvQueueSerial;

    /**
     * May be null, in which case the handle click does nothing.
     */
    private SessionQueueHandle mSessionQueueHandle;

    public SessionQueueViewHolder(@NonNull View itemView, SessionQueueHandle sessionQueueHandle) {
        super(itemView);
        this.mSessionQueueHandle = sessionQueueHandle;
        timer = itemView.findViewById(R.id.timer);
        ivHeader = itemView.findViewById(R.id.ivHeader);
        tvTime = itemView.findViewById(R.id.tvTime);
        tvQueue = itemView.findViewById(R.id.tvQueue);
        tvHandle = itemView.findViewById(R.id.tvHandle);
        tvName = itemView.findViewById(R.id.tvName);
        tvQueueSerial = itemView.findViewById(R.id.tvQueueSerial);
    }

    @Override
    public void update(QueueInfo item, int position) {
        super.update(item, position);

        Glide.with(ivHeader).load(item.getHeaderUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                .error(R.mipmap.user_default_head)
                .placeholder(R.mipmap.user_default_head)
                .into(ivHeader);

        long nowTime = System.currentTimeMillis();

        // Join time is in seconds; this is the wait in milliseconds up to this bind, fixed for the
        // ticks that follow.
        long hasWaitedTime = nowTime - item.getJoinQueueTime() * 1000L;


        String queueName = item.getQueueName();
        String queueNo = item.getQno();
        String province = item.getProvince();
        String city = item.getCity();
        // When only one of province and city is present, that one fills the same single-place
        // format.
        if(!TextUtils.isEmpty(province) &&
                !TextUtils.isEmpty(city)){
            tvName.setText(itemView.getResources().getString(R.string.queue_info_and_address, queueName, queueNo, province, city));
        }else if(TextUtils.isEmpty(province) && TextUtils.isEmpty(city)){
            tvName.setText(itemView.getResources().getString(R.string.queue_info_without_address, queueName, queueNo));
        }else if(TextUtils.isEmpty(province)){
            tvName.setText(itemView.getResources().getString(R.string.queue_info_and_province, queueName, queueNo, city));
        }else{
            tvName.setText(itemView.getResources().getString(R.string.queue_info_and_province, queueName, queueNo, province));
        }

        tvQueue.setText(item.getLastMessage());

        tvQueueSerial.setText(itemView.getResources().getString(R.string.session_queue_tip, item.getLocation()));

        // Resetting the base on each bind makes the ticks measure only the time since this bind,
        // which is then added to hasWaitedTime.
        timer.setBase(SystemClock.elapsedRealtime());

        timer.setOnChronometerTickListener(chronometer -> {
            long nowTime1 = SystemClock.elapsedRealtime();
            // Holds milliseconds despite its name. Example: 3,725,000 ms splits into 1 hour, 2
            // minutes and 5 seconds and shows as 01:02:05; hours of 100 or more print with all
            // their digits.
            long seconds = nowTime1 - chronometer.getBase() + hasWaitedTime;

            int hour = (int) (seconds / (60 * 60 * 1000));
            seconds -= 60 * 60 * 1000 * hour;
            int minute = (int) (seconds / (60 * 1000));
            seconds -= 60 * 1000 * minute;
            int second = (int) (seconds / 1000);

            String hh, mm, ss;
            if(hour < 10){
                hh = "0" + hour;
            }else{
                hh = hour + "";
            }

            if(minute < 10){
                mm = "0" + minute;
            }else{
                mm = minute + "";
            }

            if(second < 10){
                ss = "0" + second;
            }else{
                ss = second + "";
            }
            String time = itemView.getResources().getString(R.string.hh_mm_ss, hh, mm, ss);
            timer.setText(time);
        });

        // Started on every bind; the tick listener above is what writes the text.
        timer.start();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        // Cast before multiplying so the seconds-to-milliseconds product is computed as a long;
        // the result is formatted in the device's default time zone.
        calendar.setTimeInMillis(((long)item.getJoinQueueTime()) * 1000);
        Date date = calendar.getTime();
        String timeString = simpleDateFormat.format(date);

        tvTime.setText(timeString);

        tvHandle.setOnClickListener(v -> {
            if(mSessionQueueHandle != null){
                mSessionQueueHandle.handle(item);
            }
        });
    }

    public interface SessionQueueHandle{
        void handle(QueueInfo queueInfo);
    }
}
