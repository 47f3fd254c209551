/*
 * Retrofit endpoints for the update check; each posts a prebuilt request body and emits a
 * CheckResult.
 */
package com.dormenix.update.service;

import com.dormenix.update.model.CheckResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * vcp检查升级
 */
public interface CheckService {

  @POST("v/check")
  Observable<CheckResult> checkUpdate(@Body RequestBody status);

  /**
   * An absolute URL overrides the Retrofit base URL, so this variant always goes to the fixed test
   * host.
   */
  @POST("http://203.0.113.78:8160/vcp/v/check")
  Observable<CheckResult> checkUpdate4Test(@Body RequestBody status);
}
