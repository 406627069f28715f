/*
 * Declares the book service's HTTP endpoints for Retrofit, covering bookshelf fetch and sync,
 * chapters, search, recommendations, single books, covers and dynamic parameters. Each method
 * returns a cold Flowable, so the request is sent only when it is subscribed to, and most payloads
 * are wrapped in CommunalResult.
 */
package com.dordetra.sdk.api;

import io.reactivex.Flowable;

import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.BookRecommend;
import com.dordetra.sdk.bean.Chapter;
import com.dordetra.sdk.bean.CommunalResult;
import com.dordetra.sdk.bean.DynamicBean;
import com.dordetra.sdk.bean.SDKCommonResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BookApi {

    /**
     * Paths with a leading slash resolve from the host root, dropping any path segment that
     * baseUrl carries.
     */
    @GET("/v2/sdk/bookshelves")
    Flowable<CommunalResult<ArrayList<Book>>> getBookshelves();

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/sdk/bookshelves")
    Flowable<CommunalResult<ArrayList<Book>>> syncBookshelves(@Query("is_all") int is_all, @Body RequestBody body);

    @GET("/v2/sdk/books/chapters/{id}")
    Flowable<CommunalResult<Chapter>> getChapter(@Path("id") String id);

    @GET("/v2/sdk/books/{id}/chapters")
    Flowable<CommunalResult<ArrayList<Chapter>>> getChapters(@Path("id") String id, @Query("start") int start);

    /**
     * uri is inserted unescaped, so it may span several path segments; q is also sent as given and
     * must already be URL-encoded by the caller.
     */
    @GET("{uri}")
    Flowable<CommunalResult<ArrayList<Book>>> searchBooks(
            @Path(value = "uri", encoded = true) String uri, @Query(value = "q", encoded = true) String q,
            @Query("page") int page, @Query("limit") int limit);

    /**
     * date is likewise inserted raw, as the path segment that follows uri.
     */
    @GET("{uri}/{date}")
    Flowable<CommunalResult<ArrayList<Book>>> getDynamicBooks(
            @Path(value = "uri", encoded = true) String uri,
            @Path(value = "date", encoded = true) String date,
            @Query(value = "q", encoded = true) String q,
            @Query("page") int page, @Query("limit") int limit);

    /**
     * Unlike the other endpoints this path has no leading slash, so it is appended to any path
     * that baseUrl carries.
     */
    @GET("v1/app/dynamicParameter")
    Flowable<SDKCommonResult<DynamicBean>> getDynamicParameter();

    @GET("/v2/sdk/books/{id}/advice")
    Flowable<CommunalResult<List<Book>>> getBookAdvice(@Path("id") String id);

    @GET("/v2/sdk/choices/{key}")
    Flowable<CommunalResult<BookRecommend>> getChoice(@Path("key") String json_key);

    @GET("/v2/sdk/books/{book_id}")
    Flowable<CommunalResult<Book>> getBook(@Path("book_id") String book_id);

    @GET("/v2/sdk/chakra/cover")
    Flowable<CommunalResult<ArrayList<Book>>> getBookCover(@Query("book_id") String book_id);

    /**
     * The caller's full URL replaces baseUrl, but the client's interceptor still adds the shared
     * query parameters.
     */
    @GET
    Flowable<DynamicBean> getDynamicByUrl(@Url String url);
}
