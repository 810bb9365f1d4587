/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds a client from this interface.
 * Each method returns void and takes a Callback as its last argument, so Retrofit runs the request
 * off the calling thread and hands the parsed body or the failure to that callback. Every call
 * sends the device token in a Device-ID header. Fixed query values such as version=2.0 are written
 * into the path, and Retrofit appends the @Query arguments after them.
 */
package com.zallano.officialboard.service;

import com.zallano.officialboard.data.BillingData;
import com.zallano.officialboard.data.BreakingNewsData;
import com.zallano.officialboard.data.CompanyLevel;
import com.zallano.officialboard.data.CompanyNews;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.DataResponse;
import com.zallano.officialboard.data.DefaultResponse;
import com.zallano.officialboard.data.ExecutiveData;
import com.zallano.officialboard.data.FavoriteData;
import com.zallano.officialboard.data.FavoriteNewsData;
import com.zallano.officialboard.data.GCMKey;
import com.zallano.officialboard.data.OrgCharData;
import com.zallano.officialboard.data.SearchCompanyData;
import com.zallano.officialboard.data.SearchExecutiveData;
import com.zallano.officialboard.data.SubscriptionStatus;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The response wrappers show the shape of each reply: DataResponse holds one object,
 * DataArrayResponse holds a list, and some calls use their own top-level type.
 */
public interface ApiDeclaration {

  /**
   * Fetches one executive's details by numeric id, for example /bio?version=2.0&executiveId=42.
   */
  @GET("/bio?version=2.0")
  void getExecutiveDetails(
      @Header("Device-ID") String deviceToken, @Query("executiveId") int executiveId,
      Callback<DataResponse<ExecutiveData>> callback);

  @GET("/orgchart?version=2.0")
  void getOrgChart(
      @Header("Device-ID") String deviceToken, @Query("companyId") int companyId,
      Callback<DataResponse<OrgCharData>> callback);

  /**
   * Returns the subsidiaries of a company as a list of CompanyLevel entries.
   */
  @GET("/subchart?version=2.0")
  void getSubsidiaries(@Header("Device-ID") String deviceToken, @Query("companyId") int companyId,
      Callback<DataArrayResponse<CompanyLevel>> callback);

  /**
   * Paged search: the page number is passed through unchanged, and Retrofit URL-encodes the
   * keyword into the q parameter.
   */
  @GET("/executivesearch?version=2.0")
  void searchExecutive(@Header("Device-ID") String deviceToken, @Query("q") String keyword,
      @Query("page") int page,
      Callback<DataArrayResponse<SearchExecutiveData>> callback);

  @GET("/companysearch?version=2.0")
  void searchCompany(@Header("Device-ID") String deviceToken, @Query("q") String keyword,
      @Query("page") int page,
      Callback<DataArrayResponse<SearchCompanyData>> callback);

  /**
   * The password travels in a header, not in the query string, so it is not part of the request
   * URL; type=android is fixed in the path.
   */
  @GET("/newaccount?version=2.0&type=android")
  void login(@Header("Device-ID") String deviceToken, @Header("Password") String password, @Query("language") String language,
      Callback<DefaultResponse> callback);

  @GET("/updateaccount?version=2.0&type=android")
  void sendLanguage(@Header("Device-ID") String deviceToken, @Query("language") String language,
      Callback<DefaultResponse> callback);

  /**
   * amount caps how many items are asked for, and lastShown is sent as the date parameter as a raw
   * long.
   */
  @GET("/breakingnews?version=2.0")
  void getBreakingNews(@Header("Device-ID") String deviceToken, @Query("amount") int amount,
      @Query("date") long lastShown,
      Callback<DataArrayResponse<BreakingNewsData>> callback);

  @GET("/favoritesnews?version=2.0")
  void getFavoriteNews(@Header("Device-ID") String deviceToken, Callback<DataArrayResponse<FavoriteNewsData>> callback);

  /**
   * Unlike the other endpoints, this path has no version parameter, and the reply is a CompanyNews
   * object rather than a wrapper.
   */
  @GET("/newsforcompany")
  void getCompanyNews(@Header("Device-ID") String deviceToken, @Query("companyId") int companyId,
      Callback<CompanyNews> callback);

  @GET("/subscriptionstatus?version=2.0")
  void getSubscriptionStatus(@Header("Device-ID") String deviceToken,
      Callback<SubscriptionStatus> callback);

  /**
   * addFavorite, removeFavorite and getFavorites share one callback type, so one handler can
   * process all three replies.
   */
  @GET("/addfavorite?version=2.0")
  void addFavorite(@Header("Device-ID") String deviceToken, @Query("companyId") int companyId,
      Callback<DataArrayResponse<FavoriteData>> callback);

  @GET("/removefavorite?version=2.0")
  void removeFavorite(@Header("Device-ID") String deviceToken, @Query("companyId") int companyId,
      Callback<DataArrayResponse<FavoriteData>> callback);

  @GET("/getfavorites?version=2.0")
  void getFavorites(@Header("Device-ID") String deviceToken,
      Callback<DataArrayResponse<FavoriteData>> callback);

  /**
   * POST calls send the body object serialized by the client's converter instead of as query
   * parameters.
   */
  @POST("/send-android-receipt?version=2.0")
  void sendBillingToken(@Header("Device-ID") String deviceToken, @Body BillingData billingData,
      Callback<DataResponse> callback);

  @POST("/send-android-pushid?version=2.0")
  void sendGCMKey(@Header("Device-ID") String deviceToken, @Body GCMKey gcmKey,
      Callback<DataResponse> callback);
}
