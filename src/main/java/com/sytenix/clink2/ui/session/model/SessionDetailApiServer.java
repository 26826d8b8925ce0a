/*
 * Declares three GET endpoints that load the detail of one chat session: its talk info, its visit
 * info and its paged visit track. Each takes the session's main unique id twice, once as a path
 * segment and once as a query parameter, together with a startTime sent as a long.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.session.model.response.SessionVisitInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTalkInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTrackBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SessionDetailApiServer {
    /**
     * talk_info 访问信息
     *
     * @param mainUniqueId
     * @param startTime
     */
    @GET("/api/chat_record/talk_info/{mainUniqueId}")
    Observable<HttpCommonResult<SessionVisitTalkInfoBean>> getSessionVisitContact(@Path("mainUniqueId") String mainUniqueId,
                                                                                  @Query("mainUniqueId") String mainUniqueIdQuery,
                                                                                  @Query("startTime") long startTime);

    /**
     * visit_info 会话信息
     *
     * @param mainUniqueId
     * @param startTime
     */
    @GET("/api/chat_record/visit_info/{mainUniqueId}")
    Observable<HttpCommonResult<SessionVisitInfoBean>> getSessionVisitInfo(@Path("mainUniqueId") String mainUniqueId,
                                                                            @Query("mainUniqueId") String mainUniqueIdQuery,
                                                                            @Query("startTime") long startTime);

    /**
     * visit_track 访问轨迹
     *
     * @param mainUniqueId
     * @param startTime
     */
    @GET("/api/chat_record/visit_track/{mainUniqueId}")
    Observable<HttpCommonResult<HttpPageResult<List<SessionVisitTrackBean>>>> getSessionVisitTrack(@Path("mainUniqueId") String mainUniqueId,
                                                                                 @Query("mainUniqueId") String mainUniqueIdQuery,
                                                                                 @Query("startTime") long startTime);

}
