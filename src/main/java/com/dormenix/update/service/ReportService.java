/*
 * Retrofit endpoints that post an update status report and return the raw response body without
 * conversion.
 */
package com.dormenix.update.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportService {

  @POST("v/report")
  Observable<ResponseBody> report(@Body RequestBody status);

  /**
   * Absolute URL, so this test variant ignores the base URL.
   */
  @POST("http://203.0.113.78:8160/vcp/v/report")
  Observable<ResponseBody> report4Test(@Body RequestBody status);
}
