/*
 * Declares the school ERP's HTTP endpoints as a Retrofit interface. ApiUtils.getApiService creates
 * the implementation against BaseUrl.BaseUrl, and each method returns a Call that the caller runs
 * with execute() or enqueue(). Relative paths such as "api/login" resolve against that base URL.
 * Form methods send their @Field values URL-encoded, while every multipart method sends each text
 * @Part separately plus one unnamed file part. Responses go through the lenient Gson converter
 * into model classes, a JsonObject, or, for Call<Object>, plain maps and lists.
 */
package com.fenmemex.schoolerp.utils;

import com.google.gson.JsonObject;
import com.fenmemex.schoolerp.attendance.AddAttendanceModel;
import com.fenmemex.schoolerp.classattendance.ClassAttendanceModel;
import com.fenmemex.schoolerp.gallery.GalleryModel;
import com.fenmemex.schoolerp.login.LoginModel;
import com.fenmemex.schoolerp.material.MaterialModel;
import com.fenmemex.schoolerp.models.CourseModel;
import com.fenmemex.schoolerp.myevents.EventModel;
import com.fenmemex.schoolerp.noticeboard.NoticeModel;
import com.fenmemex.schoolerp.studentattendance.StudentModel;
import com.fenmemex.schoolerp.timetable.FacultyModel;
import com.fenmemex.schoolerp.timetable.dispplaytimetable.TimeTableModel;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {
    @FormUrlEncoded
    @POST("api/login")
    Call<LoginModel> login(@Field("LoginId") String loginid, @Field("Password") String password,
                           @Field("IntituteId") String intituteid);

    /**
     * The date is sent exactly as the caller formats it; nothing here converts or checks it.
     */
    @FormUrlEncoded
    @POST("api/getHomeworkByUserid")
    Call<Object> gethomeworkdata(@Field("Userid") String userid, @Field("Date") String date);

    @FormUrlEncoded
    @POST("api/register")
    Call<Object> register(@Field("") String name, @Field("") String contact,
                        @Field("") String email, @Field("") String address, @Field("") String intituteid);

    /**
     * Has no parameters, so the POST goes out with an empty body. CourseModel also types the class
     * and division lists below, so all three lists share one model shape.
     */
    @POST("api/getcourse")
    Call<ArrayList<CourseModel>> getcourse();

    @FormUrlEncoded
    @POST("api/getnewclassbycourseid")
    Call<ArrayList<CourseModel>> getnewclassbycourseid(@Field("CourseId") String courseid);

    /**
     * Sends both the course id and the class id, not the class id alone.
     */
    @FormUrlEncoded
    @POST("api/getnewdivisionbyclassid")
    Call<ArrayList<CourseModel>> getnewdivisionbyclassid(@Field("CourseId") String courseid, @Field("ClassId") String classid);

    /**
     * Each RequestBody becomes a part named by its annotation. doc carries its own part name and
     * file name inside MultipartBody.Part. Retrofit skips a null part, so passing null sends the
     * homework without a file.
     */
    @Multipart
    @POST("api/addhomework")
    Call<Object> addhomework(@Part("Course") RequestBody course, @Part("Class") RequestBody classname,
                             @Part("Division") RequestBody division, @Part("Subject") RequestBody subject,
                             @Part("Description") RequestBody description, @Part("CreatedBy") RequestBody createdBy,
                             @Part MultipartBody.Part doc);

    /**
     * The three dates are plain RequestBody text; nothing here formats or validates them before
     * upload.
     */
    @Multipart
    @POST("api/addnotice")
    Call<Object> addnotice(@Part("CreatedBy") RequestBody createdBy, @Part("NoticeTitle") RequestBody noticeTitle,
                           @Part("NoticeSubject") RequestBody noticeSubject, @Part("VisibleFromDate") RequestBody ViFD,
                           @Part("VisibleToDate") RequestBody ViTD, @Part("DisplayDate") RequestBody DD
            , @Part("Description") RequestBody description
            , @Part MultipartBody.Part doc);

    @POST("api/getnotice")
    Call<ArrayList<NoticeModel>> getnotice();

    @POST("api/getgallery")
    Call<ArrayList<GalleryModel>> getgallery();

    @FormUrlEncoded
    @POST("api/getgalleryimage")
    Call<ArrayList<GalleryModel>> getgallerysublist(@Field("GalleryMasterId") String galleryMasterId);

    /**
     * Here the file part sits between the two text parts, and Retrofit writes the parts in
     * parameter order.
     */
    @Multipart
    @POST("api/addgallery")
    Call<Object> addgallerycategory(@Part("Title") RequestBody title, @Part MultipartBody.Part image
            , @Part("CreatedBy") RequestBody createdBy);

    /**
     * Takes the same GalleryMasterId value that getgallerysublist posts as a form field, but sends
     * it as a multipart text part.
     */
    @Multipart
    @POST("api/addgalleryimage")
    Call<Object> addgallery(@Part("GalleryMasterId") RequestBody GalleryMasterId
            , @Part MultipartBody.Part image
            , @Part("CreatedBy") RequestBody createdBy);

    /**
     * These field keys are lower-case, unlike most other endpoints, so keep their exact spelling
     * when editing.
     */
    @FormUrlEncoded
    @POST("api/changepassword")
    Call<Object> changepassword(@Field("userid") String userid, @Field("password") String password, @Field("newpassword") String newpassword);

    @POST("api/getevent")
    Call<ArrayList<EventModel>> getmyevent();

    @FormUrlEncoded
    @POST("api/addevent")
    Call<Object> addmyevent(@Field("Name") String name, @Field("FromDate") String fromDate
            , @Field("ToDate") String toDate, @Field("Holiday") String holiday);

    @POST("api/getmaterial")
    Call<ArrayList<MaterialModel>> getmaterial();

    @Multipart
    @POST("api/addmaterial")
    Call<Object> addmaterial(@Part("CreatedBy") RequestBody CreatedBy
            , @Part("Title") RequestBody Title
            , @Part("Description") RequestBody Description
            , @Part("Remark") RequestBody Remark
            , @Part MultipartBody.Part doc);

    @GET
    Call<ResponseBody> downloadfile(@Url String fileUrl);

    @FormUrlEncoded
    @POST("api/getTimetableByUserid")
    Call<ArrayList<TimeTableModel>> gettimetable(@Field("Userid") String Userid, @Field("Day") String Day);

    /**
     * With Call<Object>, Gson yields maps, lists, strings and Double numbers, so callers must cast
     * the result and convert ids from doubles.
     */
    @POST("api/getvideo")
    Call<Object> getvideos();

    @FormUrlEncoded
    @POST("api/addvideo")
    Call<Object> addvideogallery(@Field("URL") String url, @Field("Description") String Description);

    @FormUrlEncoded
    @POST("api/addtimetable")
    Call<Object> addtimetable(@Field("Course") String Course, @Field("Class") String Class
            , @Field("Division") String Division, @Field("Subject") String Subject
            , @Field("Day") String Day, @Field("Lecture") String Lecture
            , @Field("Faculty") String Faculty, @Field("CreatedBy") String CreatedBy);

    @POST("api/getgeneralemployee")
    Call<ArrayList<FacultyModel>> getfaculties();

    /**
     * Same endpoint as getgeneralstudentbyclass, but it also sends a lower-case "date" field.
     */
    @FormUrlEncoded
    @POST("api/getGeneralStudentByClass")
    Call<ArrayList<AddAttendanceModel>> checkattendancestatusbydate(@Field("Division") String Division,
                                                                    @Field("Course") String Course
            , @Field("Class") String Class, @Field("date") String date);

    @FormUrlEncoded
    @POST("api/getGeneralStudentByClass")
    Call<ArrayList<AddAttendanceModel>> getgeneralstudentbyclass(@Field("Division") String Division,
                                                                 @Field("Course") String Course
            , @Field("Class") String Class);

    /**
     * Sends the course as "Department", not "Course" as the neighbouring student calls do.
     */
    @FormUrlEncoded
    @POST("api/getAttendanceByDate")
    Call<ArrayList<ClassAttendanceModel>> getstudentattendancebyclass(@Field("Department") String Department,
                                                                      @Field("Date") String Date
            , @Field("Class") String Class, @Field("Division") String Division);

    /**
     * The id and both dates go out as raw strings, and the untyped result needs casting as with
     * getvideos.
     */
    @FormUrlEncoded
    @POST("api/getattendancebyid")
    Call<Object> getattendancedata(@Field("id") String id
            , @Field("FromDate") String fromDate, @Field("ToDate") String toDate);

    @FormUrlEncoded
    @POST("api/getGeneralStudentByDepartment")
    Call<ArrayList<StudentModel>> getGeneralStudentByDepartment(@Field("Class") String Class,
                                                                @Field("Course") String Course
            , @Field("Division") String Division);

    /**
     * Each array becomes repeated "Name[]=value" pairs in array order, one pair per element.
     * Retrofit drops null elements, which would shift that array's positions relative to the other
     * arrays.
     */
    @FormUrlEncoded
    @POST("api/addattendance")
    Call<JsonObject> addattendance(@Field("Department[]") String[] Department,
                                   @Field("Class[]") String[] Class,
                                   @Field("Division[]") String[] Division,
                                   @Field("AttendanceType[]") String[] AttendanceType,
                                   @Field("StudentRollNo[]") String[] StudentRollNo,
                                   @Field("Status[]") String[] Status,
                                   @Field("Employee[]") String[] Employee,
                                   @Field("Date[]") String[] Date,
                                   @Field("UserId[]") String[] UserId
    );


}
