/*
 * Gson mapping types for the JSON bodies returned by ApiInterface. Each response class extends
 * BaseResponse and adds fields bound to JSON keys by @SerializedName, so a key that differs from
 * the server's by one letter leaves its field null. Paged lists arrive wrapped: the outer key
 * holds an object whose data array carries the items, which is why small wrapper classes sit
 * between each response and its list.
 */
package com.dormetro.taaleemmasr.webservice;

import com.google.gson.annotations.SerializedName;
import com.dormetro.taaleemmasr.model.Article;
import com.dormetro.taaleemmasr.model.Category;
import com.dormetro.taaleemmasr.model.Editors;
import com.dormetro.taaleemmasr.model.HashTags;
import com.dormetro.taaleemmasr.model.NewsPaper;

import java.util.List;

public class ApiResponse {

    public class addDeviceToken extends BaseResponse {
        @SerializedName("message")
        public String message;

    }

    public class settingsResponse extends BaseResponse {
        @SerializedName("settings")
        public List<getSettings> settingsList;

    }

    /**
     * One settings row; every value stays a string, so any number or flag must be parsed by
     * whoever reads it.
     */
    public static class getSettings {
        @SerializedName("id")
        public String id;
        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;
    }

    public class PaperResponse extends BaseResponse {
        @SerializedName("newspaper")
        public NewsPaper data;

    }

    /**
     * For {"newspapers":{"data":[...]}}, NewsPaperResponse.inner is this object and inner.data the
     * list; if newspapers is missing, inner is null.
     */
    public class getNewsPaper {
        @SerializedName("data")
        public List<NewsPaper> data;
    }

    public class NewsPaperResponse extends BaseResponse {
        @SerializedName("newspapers")
        public getNewsPaper inner;
    }

    public class getArticleVideo {
        @SerializedName("data")
        public List<liveVideo> data;
    }

    public class VideosResponse extends BaseResponse {
        @SerializedName("lifevideo")
        public getArticleVideo liveVideos;
    }

    /**
     * A video is an Article plus its link string; the list, detail and latest-video responses
     * below all reuse it.
     */
    public class liveVideo extends Article {
        @SerializedName("link")
        public String link;
    }

    public class VideoDetailsResponse extends BaseResponse {
        @SerializedName("lastLiveVideo")
        public List<liveVideo> latestVideoList;
        /**
         * Here data is a single object, whereas in the list wrappers the same key holds an array.
         */
        @SerializedName("data")
        public liveVideo liveVideo;

    }

    public class LiveVideoResponse extends BaseResponse {
        @SerializedName("data")
        public liveVideo lastLiveVideo;

    }

    public class EditorsResponse extends BaseResponse {
        @SerializedName("allusers")
        public getEditors editorsData;

    }

    public class getEditors {
        @SerializedName("data")
        public List<Editors> data;
    }

    public class ArticleResponse extends BaseResponse {
        @SerializedName("articleDetails")
        public ArticleDetails data;
        /**
         * Related articles arrive under the getArticlesOfcate key as a flat list, not as the paged
         * wrapper class of that name.
         */
        @SerializedName("getArticlesOfcate")
        public List<Article> relatedArticles;

        @SerializedName("lastArticles")
        public List<Article> lastArticles;
    }

    public class ArticleDetails extends Article {
        @SerializedName("tags")
        public List<HashTags> tags;
    }

    /**
     * Shared by the category, user, manager, tag and search calls; the key dataArticales must
     * match the server's spelling exactly.
     */
    public class ArticlesResponse extends BaseResponse {
        @SerializedName("dataArticales")
        public getArticlesOfcate inner;
    }

    public class CategoriesResponse extends BaseResponse {
        @SerializedName("allcategries")
        public getCategories inner;
    }


    public class getArticlesOfcate {
        @SerializedName("data")
        public List<Article> data;
    }

    public class getNewsHome extends BaseResponse {

        /**
         * allAds maps to a single ad object while allAds2 maps to a list of them.
         */
        @SerializedName("allAds")
        public MobileAds AllAds;

        @SerializedName("allAds2")
        public List<MobileAds> AllAds2;
        @SerializedName("lastArticles")
        public List<Article> articlesLatest;
        @SerializedName("articles")
        public getArticlesOfcate articlesData;

        @SerializedName("mostRead")
        public List<Article> articlesMostRead;

        @SerializedName("videos")
        public List<Article> latestVideos;

    }

    public class MobileAds {
        @SerializedName("image")
        public String image;
        @SerializedName("url")
        public String url;
    }

    public class getCategories {
        @SerializedName("data")
        public List<Category> data;
    }
}
