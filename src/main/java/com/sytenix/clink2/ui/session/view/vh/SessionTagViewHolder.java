/*
 * Binds one tag chip: a background tint from the tag's color string, the tag name (optionally
 * shortened), and a delete icon that reports the tag to a SessionTagListener.
 */
package com.sytenix.clink2.ui.session.view.vh;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.model.SessionTag;

public class SessionTagViewHolder extends SessionTagBaseViewHolder {

    private LinearLayout viewContainer;
    private TextView tvTag;
    private ImageView ivDelete;

    //是否限制字数
    private boolean limitLen;

    /**
     * Maximum number of characters kept from a tag name when limitLen is set.
     */
    private static final int LIMIT = 5;

    private SessionTagListener listener;

    public interface SessionTagListener{
        void onTagRemoved(SessionTag sessionTag);
    }

    public SessionTagViewHolder(@NonNull View itemView, boolean limitLen, SessionTagListener listener) {
        super(itemView);
        this.limitLen = limitLen;
        viewContainer = itemView.findViewById(R.id.viewContainer);
        tvTag = itemView.findViewById(R.id.tvTag);
        ivDelete = itemView.findViewById(R.id.ivDelete);
        this.listener = listener;
    }

    @Override
    public void update(SessionTag sessionTag, int position) {
        super.update(sessionTag, position);

        try{
            // An unparseable or null color string makes Color.parseColor throw, and the tint falls
            // back to the blue color resource.
            ColorStateList backgroundColor = ColorStateList.valueOf(Color.parseColor(sessionTag.getColor()));
            viewContainer.setBackgroundTintList(backgroundColor);
        }catch(Exception e){
            ColorStateList backgroundColor = ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), R.color.blue));
            viewContainer.setBackgroundTintList(backgroundColor);
        }

        if(limitLen){
            String name = sessionTag.getName();
            // An empty name leaves tvTag unchanged, so a reused holder may keep an earlier tag's
            // text. Example: "Complaint" keeps "Compl", which is wrapped by the session_tag_more
            // format; a five-character name is shown whole.
            if(!TextUtils.isEmpty(name)) {
                if(name.length() > LIMIT){
                    name = name.substring(0, LIMIT);
                    name = itemView.getResources().getString(R.string.session_tag_more, name);
                }

                tvTag.setText(name);
            }
        }else{
           tvTag.setText(sessionTag.getName());
        }

        // Reports the tag bound in this call, since the click listener is replaced on each bind.
        ivDelete.setOnClickListener(v -> {
            if(listener != null){
                listener.onTagRemoved(sessionTag);
            }
        });
    }
}
