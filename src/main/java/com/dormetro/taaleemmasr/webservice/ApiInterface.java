/*
 * Declares the news backend endpoints as Retrofit calls resolved against ApiClient.BASE_URL. Every
 * parameter travels in the query string, most list endpoints take a page value for paging, and
 * each response is parsed into a nested ApiResponse type, with ArticlesResponse shared by several
 * listing calls. Each method returns an unexecuted Call, so the caller chooses between execute and
 * enqueue.
 */
package com.dormetro.taaleemmasr.webservice;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    /*
     * Home News
     * */
    @GET("api/home")
    Call<ApiResponse.getNewsHome> getNewsHome(@Query("page")String page);

    /*
     * All Categories
     * */
    @GET("api/getAllcategries")
    Call<ApiResponse.CategoriesResponse> getAllCategories(@Query("page")String page);

    /*
     * All Editors
     * */
    @GET("api/getAllusers")
    Call<ApiResponse.EditorsResponse> getEditors(@Query("page")String page);

    /*
     * Articles Of Category
     * */
    @GET("api/getArticlesOfcate")
    Call<ApiResponse.ArticlesResponse> getArticlesOfCategory(@Query("id") String categoryId,@Query("page")String page);

    /*
     * Articles Of Editor
     * */
    @GET("api/getarticlesOfUser")
    Call<ApiResponse.ArticlesResponse> getArticlesOfUser(@Query("id") String userId,@Query("page")String page);

    /*
     * Articles Of Manager
     * */
    @GET("api/getarticlesOfManager")
    Call<ApiResponse.ArticlesResponse> getArticlesOfManager(@Query("page")String page);

    /*
     * Articles Of Tag
     * */
    @GET("api/articlesOfTag")
    Call<ApiResponse.ArticlesResponse> getArticlesOfTag(@Query("id") String tagId,@Query("page")String page);

    /*
     * Search
     * */
    @GET("api/search")
    Call<ApiResponse.ArticlesResponse> search(@Query("search")String key);

    /*
     * Latest Video
     * */
    @GET("api/getLastLifevideoDetails")
    Call<ApiResponse.LiveVideoResponse> getLastLiveVideoDetails();

    /*
     * All Videos
     * */
    @GET("api/getLifevideo")
    Call<ApiResponse.VideosResponse> getLiveVideo(@Query("page")String page);

    /*
     * Video Details
     * */
    @GET("api/getLifevideoDetails")
    Call<ApiResponse.VideoDetailsResponse> getVideoDetails(@Query("id")String id);

    @GET
    Call<ResponseBody> downloadBook(@Url String fileUrl);

    /*
     * newspapers
     * */

    @GET("api/newspapers")
    Call<ApiResponse.NewsPaperResponse> getNewsPaper(@Query("page")String page);

    /*
     * newspaper details
     * */

    @GET("api/newspapersDetails")
    Call<ApiResponse.PaperResponse> getNewsPaperDetails(@Query("id")String id);

    /*
     * article details
     * */
    @GET("api/getarticleDetails")
    Call<ApiResponse.ArticleResponse> getArticleDetails(@Query("id")String id);

    /*
     * article manager details
     * */
    @GET("api/getarticleManagerDetails")
    Call<ApiResponse.ArticleResponse> getArticleManagerDetails(@Query("id")String id);

    /**
     * Settings come back as a list of id, key and value strings rather than as fixed fields.
     */
    @GET("api/settings")
    Call<ApiResponse.settingsResponse> getSettings();

    @GET("api/addDviceToken")
    Call<ApiResponse.addDeviceToken> addDeviceToken(@Query("device_token")String token);

    /**
     * Although this is a POST, the email is sent in the query string and the request carries no
     * form or JSON body.
     */
    @POST("api/subscrib")
    Call<BaseResponse> subscribeToEmailNews(@Query("email")String email);
}
