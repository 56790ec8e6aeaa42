/*
 * Declares the HTTP endpoints the app calls on one backend, using Retrofit 1 annotations so that a
 * RestAdapter can generate the implementation at runtime. Every method returns void and takes a
 * Callback as its last parameter, so each call runs asynchronously and delivers its result or
 * error through that callback instead of a return value. Paths begin with a slash and are resolved
 * against the endpoint the adapter was built with. @Query arguments become URL query parameters,
 * and @Body objects are serialized by the adapter's converter. The routes cover face registration
 * of employees and piece-rate contract workers, login and company or site selection, and plant
 * modules such as quality issues, inward material and internal issues.
 */
package com.cyrobex.employeefaceregistarion.ApiService;

import com.cyrobex.employeefaceregistarion.Model.AppUpdateBody;
import com.cyrobex.employeefaceregistarion.Model.AppUpdateResponse;
import com.cyrobex.employeefaceregistarion.Model.BodyQualityStatusEntry;
import com.cyrobex.employeefaceregistarion.Model.ChangePasswordResponse;
import com.cyrobex.employeefaceregistarion.Model.Contractor;
import com.cyrobex.employeefaceregistarion.Model.GetLocalODSecurityCheckInList;
import com.cyrobex.employeefaceregistarion.Model.GetLocalODSecurityCheckOutList;
import com.cyrobex.employeefaceregistarion.Model.GetSitesHrms;
import com.cyrobex.employeefaceregistarion.Model.Inward_QC.ASNList;
import com.cyrobex.employeefaceregistarion.Model.Inward_QC.ASNSupplierList;
import com.cyrobex.employeefaceregistarion.Model.Inward_QC.Asn_List_Records;
import com.cyrobex.employeefaceregistarion.Model.Inward_QC.ViewEntrieslist;
import com.cyrobex.employeefaceregistarion.Model.MainModel.AccountingResponse;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ChildPartNo;
import com.cyrobex.employeefaceregistarion.Model.MainModel.CompanyList;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ConcernInsertSendBody;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ConcernPendingBody;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.employeefaceregistarion.Model.MainModel.GetConsSubStations;
import com.cyrobex.employeefaceregistarion.Model.MainModel.GetItemStockforStore_pStrStoreCode;
import com.cyrobex.employeefaceregistarion.Model.MainModel.GetStoreList;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ImageResponse;
import com.cyrobex.employeefaceregistarion.Model.MainModel.LoginResponse;
import com.cyrobex.employeefaceregistarion.Model.MainModel.SlectedCompanyList;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ViewlistResponse;
import com.cyrobex.employeefaceregistarion.Model.RejectionReasons;
import com.cyrobex.employeefaceregistarion.Model.Shift;
import com.cyrobex.employeefaceregistarion.Model.Stores;
import com.cyrobex.employeefaceregistarion.Model.ViewModel.AsssStations;
import com.cyrobex.employeefaceregistarion.Model.ViewModel.BodyParms;
import com.cyrobex.employeefaceregistarion.Model.ViewModel.GetAllAssyMachinesV1;
import com.cyrobex.employeefaceregistarion.Model.ViewModel.GetAssemblyLines;
import com.cyrobex.employeefaceregistarion.Model.ViewModel.GetMachineName;
import com.cyrobex.employeefaceregistarion.Model.ViewModel.GetPartDeatils;
import com.cyrobex.employeefaceregistarion.Model.ViewModel.SendBodyParamss;
import com.cyrobex.employeefaceregistarion.Model.ViewModel.SubStation;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeDetails;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeRegistration;
import com.cyrobex.employeefaceregistarion.Model.employee_registration.EmployeeResponseClass;
import com.cyrobex.employeefaceregistarion.Model.pice_rate_registartion.PContractor_EmployeeFaceRegistration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Implementations come from RestAdapter.create(ApiService.class). A new method should keep the
 * asynchronous pattern used here, with a void return and a trailing Callback, and Retrofit rejects
 * any method that lacks exactly one HTTP method annotation.
 */
public interface ApiService {

    /**
     * Both employee lookups send the same pstrSearch text and map a JSON array into
     * ArrayList<EmployeeDetails>. They differ only in route: one lists employees for registration,
     * the other for update or delete.
     */
    @GET("/api/VisitorLog/GetEmployeeList_ForReg")
    void getEmployeeList(@Query("pstrSearch") String pstrSearch, Callback<ArrayList<EmployeeDetails>> callback);

    @GET("/api/VisitorLog/GetEmployeeList_For_Update_Delete")
    void getUpdateEmployeeList(@Query("pstrSearch") String pstrSearch, Callback<ArrayList<EmployeeDetails>> callback);

    /**
     * Register, delete and insert-delete all post the same EmployeeRegistration type, so the
     * fields a caller fills decide what each route receives. All three answer with an
     * EmployeeResponseClass.
     */
    @POST("/api/VisitorLog/EmployeeFaceRegistrationEntry")
    void registerEmployeeFace(@Body EmployeeRegistration employeeRegistration, Callback<EmployeeResponseClass> callback);

    @POST("/api/VisitorLog/DeleteEmployeeFaceEntry")
    void deleteEmployeeFaceEntry(@Body EmployeeRegistration employeeRegistration, Callback<EmployeeResponseClass> callback);

    @POST("/api/VisitorLog/InsertDeleteEmployeeFaceEntry")
    void insertDeleteEmployeeFaceEntry(@Body EmployeeRegistration employeeRegistration, Callback<EmployeeResponseClass> callback);

    /**
     * User code, password and device id travel as query parameters on a POST with no body, so they
     * appear in the request URL. The LoginResponse arrives through the callback.
     */
    @POST("/api/LogIn/Login")
    void postUserDetail(@Query("pstrUserCode") String pstrUserCode, @Query("pstrPassword") String pstrPassword, @Query("pstrDeviceId") String deviceId
            , Callback<LoginResponse> callback);

    /**
     * The check-out and check-in lists are fetched per site code. The two Update calls below each
     * act on a single document number together with a site code.
     */
    @GET("/api/HRMS/GetLocalODSecurityCheckOutList")
    void GetLocalODSecurityCheckOutList(@Query("pStrSiteCode") String pStrSiteCode, Callback<List<GetLocalODSecurityCheckOutList>> callback);

    @GET("/api/HRMS/GetLocalODSecurityCheckInList")
    void GetLocalODSecurityCheckInList(@Query("pStrSiteCode") String pStrSiteCode, Callback<List<GetLocalODSecurityCheckInList>> callback);

    @POST("/api/HRMS/UpdateLocalODSecurityCheckIn")
    void UpdateLocalODSecurityCheckIn(@Query("pStrDocNo") String pStrDocNo, @Query("pStrSiteCode") String pStrSiteCode, Callback<ConnectionStringResponse> callback);

    /**
     * Unlike check-in, check-out also sends an application type and a destination site code.
     */
    @POST("/api/HRMS/UpdateLocalODSecurityCheckOut")
    void UpdateLocalODSecurityCheckOut(@Query("pStrAppType") String pStrAppType, @Query("pStrDocNo") String pStrDocNo, @Query("pStrSiteCode") String pStrSiteCode, @Query("pStrToSiteCode") String pStrToSiteCode, Callback<ConnectionStringResponse> callback);

    /**
     * LogOut sends no parameters. It shares ConnectionStringResponse with ChangePassword, and that
     * type answers most of the POST routes in this interface.
     */
    @POST("/api/LogIn/LogOut")
    void LogOut(Callback<ConnectionStringResponse> callback);
    //change password
    @POST("/api/LogIn/ChangePassword")
    void ChangePassword(@Body ChangePasswordResponse changePasswordResponse,Callback<ConnectionStringResponse> callback);

    /**
     * Insert posts a ConcernInsertSendBody, while update and both record queries use
     * ConcernPendingBody. An issue is therefore read back and edited through the latter type.
     */
    @POST("/api/Maintenance/QualityIssueInsert")
    void QualityIssueInsert(@Body ConcernInsertSendBody concernInsertSendBody, Callback<ConnectionStringResponse> callback);
    @POST("/api/Maintenance/QualityIssueUpdate")
    void QualityIssueUpdate(@Body ConcernPendingBody concernPendingBody, Callback<ConnectionStringResponse> callback);
    @GET("/api/Maintenance/GetQualityIssueRecords")
    void GetQualityIssueRecords(@Query("pStrStatus") String pStrStatus, Callback<List<ConcernPendingBody>> callback);
    /**
     * The V1 query adds a date range, a store code and a source filter to the status filter. Dates
     * are plain strings, so their format is whatever the caller builds.
     */
    @GET("/api/Maintenance/GetQualityIssueRecordsV1")
    void GetQualityIssueRecordsV1(@Query("pdtFromDate") String pdtFromDate, @Query("pdtToDate") String pdtToDate, @Query("pstrStoreCode") String pstrStoreCode, @Query("pstrSource") String pstrSource, @Query("pStrStatus") String pStrStatus, Callback<List<ConcernPendingBody>> callback);
    /**
     * Returns the item records for one ASN number as a list of Asn_List_Records.
     */
    @GET("/api/MaterialInward/GetItemsFromASN")
    void GetItemsFromASN(@Query("pIntASNNo") String pIntASNNo , Callback<List<Asn_List_Records>> callback);
    //HRMS Site Select
    @GET("/api/HRMS/GetSites")
    void GetSites(Callback<List<GetSitesHrms>> callback);

    /**
     * Submits the chosen company code, site code and record id. pkId is a primitive int, so it is
     * always sent. Retrofit 1 drops null String query values, so those can be left out.
     */
    @POST("/api/SelectDate/SelectDateOk")
    void postCompanyResponse(@Query("pstrCoCode") String pstrCoCode, @Query("pstrSiteCode") String pstrSiteCode,
                             @Query("pintPKId") int pkId, Callback<ConnectionStringResponse> callback);
    @GET("/api/SelectDate/SelectCompany")
    void getCompanyResponse(Callback<List<CompanyList>> callback);

    /**
     * getSitesd is keyed by a company code and getAccounting by a site code, which are the same
     * two codes postCompanyResponse submits.
     */
    @GET("/api/SelectDate/SelectSite")
    void getSitesd(@Query("pstrCoCode") String pstrCoCode, Callback<List<SlectedCompanyList>> callback);

    @GET("/api/SelectDate/SelectControl")
    void getAccounting(@Query("pstrSiteCode") String pstrSiteCode, Callback<List<AccountingResponse>> callback);
    /**
     * Returns the same SlectedCompanyList type as getSitesd but sends no company code.
     */
    @GET("/api/SelectDate/SelectSiteV1")
    void SelectSiteV1( Callback<List<SlectedCompanyList>> callback);
    /**
     * The rights for one module code come back as a list of ConnectionStringResponse.
     */
    @GET("/api/SelectDate/GetUserRights")
    void GetUserRights(@Query("pstrModuleCode") String pstrModuleCode,
                       Callback<List<ConnectionStringResponse>> callback);
    /**
     * Fetches the image of one quality issue by its integer key, separately from the record lists.
     */
    @GET("/api/Maintenance/GetQualityIssueImage")
    void GetQualityIssueImage(@Query("pIntPKId") int pkId, Callback<ImageResponse> callback);

    //update app version check
@POST("/api/LogIn/AppVersionCheck")
void AppVersionCheck(@Body AppUpdateBody appUpdateBody, Callback<AppUpdateResponse> callback);

    /**
     * pIntParentId is an int, so it is always present in the URL.
     */
    @GET("/api/ChieselTest/GetAssemblyLines")
    void GetAssemblyLines(@Query("pIntParentId") int pIntParentId,Callback<List<GetAssemblyLines>> callback);

    /**
     * GetPartDeatils and GetStoreItems take the same store code and return the same
     * List<GetPartDeatils>. They hit the output-items and store-items routes respectively.
     */
    @GET("/api/ChieselTest/GetOutputItems")
    void GetPartDeatils(@Query("pStrStoreCode") String pStrStoreCode,Callback<List<GetPartDeatils>> callback);

    @GET("/api/AssyProduction/GetRejectionReasons")
    void GetRejectionReasons(Callback<List<RejectionReasons>> callback);

    @GET("/api/ChieselTest/GetStoreItems")
    void GetStoreItems(@Query("pStrStoreCode") String pStrStoreCode,Callback<List<GetPartDeatils>> callback);

    @GET("/api/Supervisor/GetShift")
    void GetShift(Callback<List<Shift>> callback);


    /**
     * This uses the TipAlignment sub-station route and returns SubStation items. GetSubStations
     * below uses the InternalIssues route with different result types.
     */
    @GET("/api/TipAlignment/GetSubStations")
    void GetTipSubStations(@Query("pStrStationCode") String pStrStationCode, Callback<List<SubStation>> callback);

    /**
     * Despite its name, this method calls the TipAlignment entry route, filtered by a string date
     * range and a store code.
     */
    @GET("/api/TipAlignment/GetTipAlignmentEntry")
    void GetConsIssueEntry(@Query("pDtFromDate") String pDtFromDate, @Query("pDtToDate") String pDtToDate, @Query("pStrStoreCode") String pStrStoreCode, Callback<List<ViewlistResponse>> callback);
    /**
     * GetSubStations is overloaded. This two-argument form sends store and item codes and returns
     * GetAllAssyMachinesV1 items. The one-argument form on the same path returns GetPartDeatils.
     * Java picks the form by argument count, and each list type must match the JSON the server
     * sends for that query.
     */
    @GET("/api/InternalIssues/GetSubStations")
    void GetSubStations(@Query("pStrStoreCode") String pStrStoreCode, @Query("pStrItemCode") String pStrItemCode, Callback<List<GetAllAssyMachinesV1>> callback);


    @GET("/api/TagEntry/GetStores")
    void fetchStores(Callback<List<Stores>> callback);
    @GET("/api/MaterialInward/GetASNSupplierList")
    void GetASNSupplierList(Callback<List<ASNSupplierList>> callback);

    /**
     * The ASN numbers are filtered by one date string. GetASNSupplierList above takes no filter.
     */
    @GET("/api/MaterialInward/GetASNNoList")
    void GetASNNoList(@Query("pdtDate") String pdtDate,Callback<List<ASNList>> callback);
    /**
     * Lists inward entries for a date range and one party code.
     */
    @GET("/api/MaterialInward/MaterialInwardDTView")
    void MaterialInwardDTView(@Query("pdtFromDate") String pdtFromDate,@Query("pdtToDate") String pdtToDate,@Query("pstrPartyCode") String pstrPartyCode,Callback<List<ViewEntrieslist>> callback);

   @GET("/api/InternalIssues/GetConsSubStations")
   void GetConsSubStations(@Query("pStrStoreCode") String pStrStoreCode,Callback<List<GetConsSubStations>> callback);
    /**
     * Two methods share this path. GetItemStockforStore1 adds a station code, and passing null for
     * it produces the same request as the first form, because Retrofit 1 omits null query values.
     */
    @GET("/api/InternalIssues/GetItemStockforStore")
    void GetItemStockforStore(@Query("pStrStoreCode") String pStrStoreCode,Callback<List<GetItemStockforStore_pStrStoreCode>> callback);
    @GET("/api/InternalIssues/GetItemStockforStore")
    void GetItemStockforStore1(@Query("pStrStoreCode") String pStrStoreCode, @Query("pStrStationCode") String pStrStationCode ,Callback<List<GetItemStockforStore_pStrStoreCode>> callback);
    @GET("/api/InternalIssues/GetSubStations")
    void GetSubStations(@Query("pStrStoreCode") String pStrStoreCode,Callback<List<GetPartDeatils>> callback);
    /**
     * Source and destination store codes travel as query parameters, while the rest of the entry
     * goes in the BodyParms JSON body.
     */
    @POST("/api/InternalIssues/GenerateConsIssueEntry")
    void GenerateConsIssueEntry(@Query("pStrSourceStore") String pStrSourceStore, @Query("pStrDestStore") String pStrDestStore,@Body BodyParms bodyParms, Callback<ConnectionStringResponse> callback);
    /**
     * Requests the plain BOM list for one item code and maps it to ChildPartNo records.
     */
    @GET("/api/Maintenance/GetBOMPlainList")
    void ChildPartNo(@Query("pStrItemCode") String pStrItemCode, Callback<List<ChildPartNo>> callback);

    /**
     * The three quality-status reads take the same four filters: a date string, a store code, an
     * int shift number and an item code. They differ only in route. QualityStatusVerify posts
     * those four plus a remark, with no body.
     */
    @GET("/api/Quality/QualityStatusPendingForVerification")
    void QualityStatusPendingForVerification(@Query("pDtDate") String pDtDate, @Query("pStrStoreCode") String pStrStoreCode,@Query("pIntShiftNo") int pIntShiftNo,@Query("pStrItemCode") String pStrItemCode, Callback<List<BodyQualityStatusEntry>> callback);

    @GET("/api/Quality/QualityStatusSelect")
    void QualityStatusSelect(@Query("pDtDate") String pDtDate, @Query("pStrStoreCode") String pStrStoreCode,@Query("pIntShiftNo") int pIntShiftNo,@Query("pStrItemCode") String pStrItemCode, Callback<List<BodyQualityStatusEntry>> callback);

    /**
     * Posts a single BodyQualityStatusEntry, the same type the reads return in lists.
     */
    @POST("/api/Quality/QualityStatusEntry")
    void QualityStatusEntry(@Body BodyQualityStatusEntry bodyQualityStatusEntry,Callback<ConnectionStringResponse> callback);

    @GET("/api/Quality/GetItems")
    void GetItems(@Query("pStrStoreCode") String pStrStoreCode, @Query("pStrSearch") String pStrSearch, Callback<List<GetPartDeatils>> callback);

    @GET("/api/FixtureCheckList/GetAllAssyMachinesV1")
    void GetAllAssyMachinesV1(@Query("pStrParentStoreCode") String pStrParentStoreCode,Callback<List<GetAllAssyMachinesV1>> callback);

    /**
     * The machine list is filtered by a schedule filter and by the pStrPSOrAssy value, both sent
     * as strings.
     */
    @GET("/api/DieSettingChkList/GetMachineList")
    void GetMachineList(@Query("pStrScheduleFilter") String pStrScheduleFilter, @Query("pStrPSOrAssy") String pStrPSOrAssy,Callback<List<GetMachineName>> callback);

    /**
     * The method name and the route are spelled differently: UpdateTilAlnItem posts a
     * SendBodyParamss body to UpdateTipAlnItem.
     */
    @POST("/api/TipAlignment/UpdateTipAlnItem")
    void UpdateTilAlnItem(@Body SendBodyParamss body, Callback<ConnectionStringResponse> callback);

    @GET("/api/Quality/QualityStatus_Select")
    void QualityStatus_Select(@Query("pDtDate") String pDtDate, @Query("pStrStoreCode") String pStrStoreCode,@Query("pIntShiftNo") int pIntShiftNo, @Query("pStrItemCode") String pStrItemCode, Callback<List<BodyQualityStatusEntry>> callback);

    @POST("/api/Quality/QualityStatusVerify")
    void QualityStatusVerify(@Query("pDtDate") String pDtDate, @Query("pStrStoreCode") String pStrStoreCode,@Query("pIntShiftNo") int pIntShiftNo, @Query("pStrItemCode") String pStrItemCode, @Query("pStrRemark") String pStrRemark,Callback<ConnectionStringResponse> callback);

    /**
     * Assembly stations are looked up by an int parent station, which is always sent.
     */
    @GET("/api/FixtureCheckList/GetAssyStations")
    void getAssemblyStationResponse(@Query("pIntParentStation") int pIntParentStation, Callback<List<AsssStations>> callback);

    /**
     * Fetches contractors with no filter.
     */
    @GET("/api/VisitorLog/GetContractor")
    void fetchContractors(Callback<List<Contractor>> callback);

    /**
     * All four piece-rate calls share PContractor_EmployeeFaceRegistration. Three post it as a
     * body and the list fetch returns it, so a record read from the fetch has the shape the remove
     * and update routes accept.
     */
    @POST("/api/VisitorLog/RemovePieceRateEmployeeFaceEntry")
    void removePcRateEmployeeFaceEntry(@Body PContractor_EmployeeFaceRegistration pcRateEmployeeFace,
                                       Callback<EmployeeResponseClass> callback);

    @POST("/api/VisitorLog/PieceRateContractEmployeeFaceRegistrationEntry")
    void registerPieceRateEmployeeFace(@Body PContractor_EmployeeFaceRegistration pcRateEmployeeFace,
                                       Callback<EmployeeResponseClass> callback);

    /**
     * This fetch returns an ArrayList rather than a List, like the employee lookups at the top.
     */
    @GET("/api/VisitorLog/FetchContractorEmployeeListForUpdateOrDelete")
    void fetchContractorEmployeeList(@Query("pstrSearch") String pstrSearch,
                                     Callback<ArrayList<PContractor_EmployeeFaceRegistration>> callback);

    @POST("/api/VisitorLog/UpdatePieceRateEmployeeFaceEntry")
    void updatePcRateEmployeeFaceEntry(@Body PContractor_EmployeeFaceRegistration registerPieceRateEmployeeFace,
                                       Callback<EmployeeResponseClass> callback);
    /**
     * Both store-list calls return the same GetStoreList type, from the safety checklist and
     * housekeeping checklist routes.
     */
    @GET("/api/SafetyCheckList/GetStoreList")
    void getGetSafetyStoreList(Callback<List<GetStoreList>> callback);
    @GET("/api/HouseKeepingCheckList/GetStoreList")
    void getGetStoreList(Callback<List<GetStoreList>> callback);

}
