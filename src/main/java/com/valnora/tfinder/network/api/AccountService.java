/*
 * Declares the account and device endpoints as a Retrofit interface, so an implementation is
 * generated at runtime and each method maps to one relative path under the base URL set on the
 * Retrofit instance. All but one method return an rx.Observable, which needs an RxJava call
 * adapter on that instance. The request runs when the Observable is subscribed, and each new
 * subscription sends it again. Responses are converted into the model classes, most into
 * DataModel, whose state, errmsg and error_code fields report the outcome. Session-bound calls
 * pass the token either as a sessiontoken header or as a query parameter of that name, depending
 * on the method.
 */
package com.valnora.tfinder.network.api;

import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.network.models.LoginMode;
import com.valnora.tfinder.network.models.SyncDeviceInfo;
import com.valnora.tfinder.network.models.ThirdRegisterModel;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountService {

    @POST("storeDatabody")
    Observable<DataModel> uploadDeviceData(
            @Query("hardwareversion") String hardwareversion,
            @Query("importid") String importid,
            @Query("productid") String productid,
            @Query("connectstatus") int connectstatus,
            @Query("mode") int mode,
            @Query("tags") String tags,
            @Query("mac") String mac,
            @Header("sessiontoken") String sessiontoken,
            @Query("type") String type,
            @Query("accountid") String accountid
    );

    // The part name carries the filename into the Content-Disposition header
    @POST("fileUpload")
    @Multipart
    Observable<DataModel> uploadFile(@Query("sessiontoken") String session_token,
                                     @Part("file\";filename=\"image.jpg") RequestBody file,
                                     @Query("mac") String mac,
                                     @Query("type") String type,
                                     @Query("accountid") String accountid);

    /**
     * Takes the same device fields as uploadDeviceData plus firmwareversion. All of them are query
     * parameters on a bodiless POST, with the session token as a header.
     */
    @POST("Bindings")
    Observable<DataModel> bindDevice(
            @Header("sessiontoken") String session_token,
            @Query("mac") String mac,
            @Query("importid") String importid,
            @Query("productid") String productid,
            @Query("connectstatus") int connectstatus,
            @Query("mode") int mode,
            @Query("tags") String tags,
            @Query("hardwareversion") String hardwareversion,
            @Query("firmwareversion") String firmwareversion,
            @Query("type") String type,
            @Query("accountid") String accountid);

    @FormUrlEncoded
    @POST("Unbundlings")
    Observable<DataModel> unbindDevice(@Header("sessiontoken") String session_token,
                                       @Field("mac") String mac,
                                       @Query("type") String type,
                                       @Query("accountid") String accountid);

    /**
     * Passing null for any identifier drops it from the query string, so a caller can send just
     * the ones it has. The reply is a SyncDeviceInfo rather than a DataModel.
     */
    @POST("getDatabody")
    Observable<SyncDeviceInfo> syncDevices(
            @Header("sessiontoken") String sessiontoken,
            @Query("email") String email,
            @Query("mobilePhone") String mobilePhone,
            @Query("qq") String qq,
            @Query("wechat") String wechat,
            @Query("twitter") String twitter,
            @Query("facebook") String facebook
    );

    /**
     * A GET that sends nothing but the sessiontoken header.
     */
    @GET("logoncancellation")
    Observable<DataModel> cancelAccount(@Header("sessiontoken") String sessiontoken);

    /**
     * Shares the userAvatarUploads path with updateAccountName. This variant adds the image as a
     * multipart part and puts the token in the query string. Every upload is labelled image.jpg
     * whatever the RequestBody holds.
     */
    @POST("userAvatarUploads")
    @Multipart
    Observable<DataModel> uploadAvatar(@Query("sessiontoken") String session_token,
                                       @Query("type") String type,
                                       @Query("accountid") String accountid,
                                       @Part("file\";filename=\"image.jpg") RequestBody file,
                                       @Query("accountname") String accountname);

    @POST("userAvatarUploads")
    Observable<DataModel> updateAccountName(@Query("sessiontoken") String sessiontoken,
                                            @Query("type") String type,
                                            @Query("accountid") String accountid,
                                            @Query("accountname") String accountname);

    /**
     * The form body is every entry of map followed by a password field. Retrofit throws if the
     * map, any key or any value is null, so only non-null entries may be put in. A password key
     * inside the map would be sent alongside the separate field, giving two fields of that name.
     */
    @FormUrlEncoded
    @POST("loginss")
    Observable<LoginMode> login(@FieldMap HashMap<String, String> map, @Field("password") String password);

    /**
     * Uses the same map-plus-fields form as login, with the SMS code and a third-party pairing
     * added. A null thirdType or thirdId is left out of the body.
     */
    @FormUrlEncoded
    @POST("MobilePhoneRegistration")
    Observable<DataModel> registerByMobilePhone(
            @FieldMap HashMap<String, String> map,
            @Field("password") String password,
            @Field("code") String code,
            @Field("thirdType") String thirdType,
            @Field("thirdId") String thirdId);

    /**
     * sendSmsCode and sendResetSmsCode post the same single mobilePhone field and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("GetAuthenticationCode")
    Observable<DataModel> sendSmsCode(@Field("mobilePhone") String mobilePhone);

    @FormUrlEncoded
    @POST("ResetAuthenticationCode")
    Observable<DataModel> sendResetSmsCode(@Field("mobilePhone") String mobilePhone);

    /**
     * emailCode and resetemailCode likewise take the same email and language pair.
     */
    @FormUrlEncoded
    @POST("emailCode")
    Observable<DataModel> sendEmailCode(@Field("email") String email, @Field("language") String language);

    @FormUrlEncoded
    @POST("resetemailCode")
    Observable<DataModel> sendPasswordResetEmailCode(@Field("email") String email, @Field("language") String language);

    /**
     * bindThirdParty and unbindThirdParty send an identical field set, session header included,
     * and differ only in path. A null tokenSecret or verifytype is omitted from the form.
     */
    @FormUrlEncoded
    @POST("ThirdBindings")
    Observable<DataModel> bindThirdParty(@Header("sessiontoken") String session_token,
                                         @Field("token") String token,
                                         @Field("type") String type,
                                         @Field("uid") String uid,
                                         @Field("tokenSecret") String tokenSecret,
                                         @Field("verifytype") String verifytype,
                                         @Field("accountid") String accountid);

    @FormUrlEncoded
    @POST("ThirdUnties")
    Observable<DataModel> unbindThirdParty(@Header("sessiontoken") String session_token,
                                           @Field("token") String token,
                                           @Field("type") String type,
                                           @Field("uid") String uid,
                                           @Field("tokenSecret") String tokenSecret,
                                           @Field("verifytype") String verifytype,
                                           @Field("accountid") String accountid);

    /**
     * Takes no session token and returns a ThirdRegisterModel instead of a DataModel.
     */
    @FormUrlEncoded
    @POST("ThirdRegisters")
    Observable<ThirdRegisterModel> registerThirdParty(@Field("uid") String uid,
                                                      @Field("token") String token,
                                                      @Field("type") String type,
                                                      @Field("password") String password,
                                                      @Field("mobilePhone") String mobilePhone,
                                                      @Field("code") String code,
                                                      @Field("email") String email,
                                                      @Field("tokenSecret") String tokenSecret);

    /**
     * Both of the following methods post to ThirdLogins. This one adds tokenSecret, so calling it
     * with a null tokenSecret sends the same form as loginWithThirdParty, because null fields are
     * dropped.
     */
    @FormUrlEncoded
    @POST("ThirdLogins")
    Observable<LoginMode> loginWithThirdPartySecret(@Field("token") String token,
                                                    @Field("type") String type,
                                                    @Field("uid") String uid,
                                                    @Field("tokenSecret") String tokenSecret);

    @FormUrlEncoded
    @POST("ThirdLogins")
    Observable<LoginMode> loginWithThirdParty(@Field("token") String token,
                                              @Field("type") String type,
                                              @Field("uid") String uid
    );

    /**
     * Follows login's map-plus-fields pattern, so the same non-null rule for the map applies.
     */
    @FormUrlEncoded
    @POST("Reset")
    Observable<DataModel> resetPassword(@FieldMap HashMap<String, String> map, @Field("password") String password, @Field("code") String code);

    /**
     * Builds the same request as login but returns a Call. execute() runs it on the calling thread
     * and returns a Response, while enqueue() runs it asynchronously. A Call can be executed only
     * once, so a retry needs clone().
     */
    @FormUrlEncoded
    @POST("loginss")
    Call<LoginMode> loginBlocking(@FieldMap HashMap<String, String> map, @Field("password") String password);

    /**
     * Sends email and phone in the URL but code and type in the form body. Either identifier may
     * be null and is then dropped.
     */
    @FormUrlEncoded
    @POST("Inspections")
    Observable<DataModel> verifyInspection(@Query("email") String email,
                                           @Query("phone") String phone,
                                           @Field("code") String code,
                                           @Field("type") String type);
}
