/*
 * Declares the app's HTTP endpoints through Retrofit annotations. They cover login and code
 * confirmation, version checks, bill and card enquiries and payments, government document
 * requests, tickets, receipts, reports and agent credit. Retrofit builds each request from the
 * path, form-field, query, path-segment and body annotations. A method only returns an unsent
 * Call, and nothing goes over the network until the caller executes or enqueues it. Each Call runs
 * once; a retry needs a clone. Because every path starts with a slash, Retrofit resolves it from
 * the host root of the base URL and drops any path the base URL carries.
 */
package com.drarevel.masterpay.Network;

import com.drarevel.masterpay.Model.AlexBank.RequestEnquiry_Alex;
import com.drarevel.masterpay.Model.AlexBank.RequestPay_Alex;
import com.drarevel.masterpay.Model.Authorization.ModelConfirmCode;
import com.drarevel.masterpay.Model.Authorization.ModelLogin;
import com.drarevel.masterpay.Model.Authorization.ModelResendCode;
import com.drarevel.masterpay.Model.Authorization.ModelVersion;
import com.drarevel.masterpay.Model.BillEnquiryWe.ModelEnquiryWe;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Model.BuyLines.ModelLines;
import com.drarevel.masterpay.Model.ChargeCards.CardsList.ChargeCard;
import com.drarevel.masterpay.Model.ChargeCards.PayCards;
import com.drarevel.masterpay.Model.CompanyData.ModelCompanyData;
import com.drarevel.masterpay.Model.GeneralServices.GeneralServicesList;
import com.drarevel.masterpay.Model.Gigat.GigatList;
import com.drarevel.masterpay.Model.HousingBank.RequestEnquiry;
import com.drarevel.masterpay.Model.HousingBank.RequestPay;
import com.drarevel.masterpay.Model.MardCards.ModelMardCard;
import com.drarevel.masterpay.Model.Offers.ModelOffers;
import com.drarevel.masterpay.Model.OnlinePayment.OnlinePaymentList.OnlinePaymentModel;
import com.drarevel.masterpay.Model.Performa.ModelPerforma;
import com.drarevel.masterpay.Model.Products.ModelProducts;
import com.drarevel.masterpay.Model.ScholarityExpenses.ModelEnquiryExpenses;
import com.drarevel.masterpay.Model.ScholarityExpenses.ModelPayExpenses;
import com.drarevel.masterpay.Model.ServicesCode.ServicesCodeModel;
import com.drarevel.masterpay.Model.Speed.Speed;
import com.drarevel.masterpay.Model.Subscription.Subscription;
import com.drarevel.masterpay.Model.SystemServices.AgentsCredit.ModelAgentsCredit;
import com.drarevel.masterpay.Model.SystemServices.CreateNewCenter.ModelNewCenter;
import com.drarevel.masterpay.Model.SystemServices.DailyCredit.ModelDailyCredit;
import com.drarevel.masterpay.Model.SystemServices.Location.ModelSendLocation;
import com.drarevel.masterpay.Model.SystemServices.ModelCredit;
import com.drarevel.masterpay.Model.SystemServices.ModelServiceCost;
import com.drarevel.masterpay.Model.SystemServices.Privilege.ModelPrivilege;
import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.ModelReports;
import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.Reprint.ModelReprint;
import com.drarevel.masterpay.Model.SystemServices.RequestCredit.RequestCreditModel;
import com.drarevel.masterpay.Model.SystemServices.ReturnedReports.ModelReturnedReports;
import com.drarevel.masterpay.Model.SystemServices.Search.ModelSearch;
import com.drarevel.masterpay.Model.SystemServices.Tickets.ModelAddTicket;
import com.drarevel.masterpay.Model.SystemServices.Tickets.ModelTickets;
import com.drarevel.masterpay.Model.SystemServices.TransferCredit.AgentName.ModelAgentName;
import com.drarevel.masterpay.Model.SystemServices.TransferCredit.ModelConvertCredit;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt.ModelBankName;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt.ModelBanks;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt.ModelUploadReciept;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.ViewReceipt.ModelObjectReceipt;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.ViewReceipt.ModelReceipts;
import com.drarevel.masterpay.Model.SystemServices.UserData.ModelChangePassword;
import com.drarevel.masterpay.Model.SystemServices.UserData.ModelUserData;
import com.drarevel.masterpay.Model.UniversityExpenses.ResponseUniversityList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The caller is identified in three different ways here. Some methods send AgentId and SecretKey
 * as form fields. Others send Id or usid with a tooken form field. The rest put userID and token
 * into path segments. A new method has to copy the scheme of the endpoint family it belongs to.
 * Since nearly every argument is a String, swapping two arguments still compiles and silently
 * sends the wrong value under the wrong field.
 */
public interface Api {
    //login
    @POST("/api/servicesapi/LoginConfirmation")
    @FormUrlEncoded
    Call <ModelConfirmCode> confirmCode(
            @Field("Code") String OTP,
            @Field("CenterId") String centerId,
            @Field("IpRecord") String mac);

    /**
     * Has no parameters and no form encoding, so Retrofit sends this POST with an empty body. The
     * reply is converted into ModelVersion by whatever converter the Retrofit instance uses.
     */
    @POST("/api/AndrowidVersion/Last")
    Call<ModelVersion> checkVersion();

    /**
     * Fields are filled by argument position, whatever the Java names say. The first argument
     * becomes Id, the second UserName, the third UserPassword and the fourth OldSmsCode. The last
     * three become FireBaseToken, ID1 and AppType, with the int AppType sent as decimal text. A
     * null String argument leaves its field out of the body entirely.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/newLogin")
    Call <ModelLogin> login(
            @Field("Id") String version,
            @Field("UserName") String id,
            @Field("UserPassword") String pass,
            @Field("OldSmsCode") String agentId,
            @Field("FireBaseToken") String fireBaseToken,
            @Field("ID1") String token,
            @Field("AppType") int Type
    );

    //banks
    @POST("/api/servicesapi/bindddlbanks")
    Call <List<ModelBankName>> getBanks(@Body List <ModelBanks> modelBanks);
    /**
     * This form-encoding annotation belongs to sendMyLocation below, despite the blank line after
     * it. The method sends tooken, userid, lang and lut as form fields, with the last filled from
     * the argument named lot.
     */
    @FormUrlEncoded

    @POST("/api/servicesapi/usermapapi")
    Call <ModelSendLocation> sendMyLocation(
            @Field("tooken") String token,
            @Field("userid") String userID,
            @Field("lang") String lang,
            @Field("lut") String lot
    );

    /**
     * The image travels as an ordinary String form field. It is URL-encoded in the body along with
     * the amount, name, order number and bank id, so large image text directly inflates the
     * request. Nothing here checks that the amount is numeric.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/SaveDeposite")
    Call<ModelUploadReciept> uploadReceipt(
            @Field("Id") String version,
            @Field("tooken") String token,
            @Field("Amount") String amount,
            @Field("Name") String name,
            @Field("image") String image,
            @Field("OrderNo") String orderNumber,
            @Field("bankid") String bankID

    );

    /**
     * Sends the date range as plain from and to strings, and no date format is enforced on the
     * client side. The reply is converted straight into an ArrayList of ModelTickets.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/TicketsbyPerresult")
    Call<ArrayList<ModelTickets>> getTickets(
            @Field("from") String from,
            @Field("to") String to,
            @Field("usid") String userId,
            @Field("tooken") String token
    );

    /**
     * Sends the ticket's Title and Des together with usid and tooken. The result comes back as a
     * single ModelAddTicket.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/addTicket")
    Call<ModelAddTicket> addTicket(
            @Field("usid") String userId,
            @Field("tooken") String token,
            @Field("Title") String title,
            @Field("Des") String des
    );

    //system services

    @POST("/api/servicesapi/benDeposit")
    Call<ArrayList<ModelReceipts>> viewReceipts(
            @Body ArrayList<ModelObjectReceipt> data
    );

    /**
     * Puts both identifiers into the URL, userID first and then token. Retrofit URL-encodes each
     * path value and throws before sending if either one is null.
     */
    @GET("/api/GetServicesProvider/{userID}/{token}")
    Call <Subscription> getSubscription(
            @Path("userID") String id,
            @Path("token") String token
    );

    /**
     * Uses three path segments in a fixed order: package id, then user id, then token. For
     * example, getSpeed("5", "u", "t") requests /api/GetServicePackagesInServicProvider/5/u/t.
     */
    @GET("/api/GetServicePackagesInServicProvider/{speedID}/{userID}/{token}")
    Call <Speed> getSpeed(
            @Path("speedID") String speedId,
            @Path("userID") String id,
            @Path("token") String token
    );

    /**
     * Sends twelve form fields, including the two file fields. Those files are plain strings
     * inside the URL-encoded form rather than multipart parts. The reply reuses PayBill, the same
     * result type as the payment endpoints.
     */
    @FormUrlEncoded
    @POST("/api/AddNewContract")
    Call <PayBill> addSubscription(
            @Field("AgentId") String agentId,
            @Field("SecretKey") String secretKey,
            @Field("CustomerName") String customerName,
            @Field("ServiecProviderId") String serviceProviderId,
            @Field("ServicePackageId") String servicePackageId,
            @Field("LineOwner") String lineOwner,
            @Field("Gov") String gov,
            @Field("CustomerMobile") String customerMobile,
            @Field("CustomerAddress") String customerAddress,
            @Field("ServiceMobileNumber") String serviceMobileNumber,
            @Field("FileUpload1") String fileUpload1,
            @Field("FileUpload2") String fileUpload2
    );

    /**
     * Orders its path as userID then token. getChargeCards below puts token first, so arguments
     * copied between the two must be reordered.
     */
    @GET("/api/GetCommunicationData/{userID}/{token}")
    Call <ModelCompanyData> getCompanyData(
        @Path("userID") String id,
        @Path("token") String token
    );
    // mobile charge
    @GET("/api/InqueryMobServices/GetNewCard/{token}/{userID}/{serviceID}/null")
    Call<ChargeCard> getChargeCards(
            @Path("token")String token,
            @Path("userID")String id,
            @Path("serviceID")String serviceId);

    /**
     * Posts to the shared PayInvoice path without a Phone field and without a cType query. The int
     * Count is sent as decimal text. payCardCtype is the variant that adds the query parameter.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call <PayCards> payCard(
            @Field("AgentId") String userId,
            @Field("SecretKey") String password,
            @Field("ServiceId") String serviceId,

            @Field("CustomerPhone") String clientPhone,
            @Field("AmountInServiceProvider") String amount,
            @Field("ActualAmount") String prices,
            @Field("Commission") String comm,
            @Field("Count") int count

    );

    //online payments
    @GET("/api/InqueryMobServices/GetOnlinePaymentsServicesList/{ServiceID}")
    Call <OnlinePaymentModel> getOnlinePaymentList(
            @Path("ServiceID") String serviceId
    );

    // electricity
    @GET("/api/InqueryMobServices/GetListOfElectricityBills/{token}/{userID}")
    Call <GeneralServicesList> getElectricityCompanies(
        @Path("token") String token,
        @Path("userID") String userID
    );

    /**
     * The form fields go into the body while customerType is appended to the URL. Passing "1" as
     * customerType, for example, posts to /api/PaymentMobServices/PayInvoice?cType=1. If
     * customerType is null, Retrofit drops the query parameter and keeps the body unchanged.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call <PayBill> payElectricityBill(
        @Field("AgentId") String userId,
        @Field("SecretKey") String password,
        @Field("ServiceId") String serviceId,
        @Field("Phone") String billId,
        @Field("CustomerPhone") String phone,
        @Field("AmountInServiceProvider") String amount,
        @Field("ActualAmount") String prices,
        @Field("Commission") String comm,
        @Field("CustomerName") String customerName,
        @Field("CompanyName") String companyName,
        @Query("cType") String customerType
    );

    /**
     * Sends fourteen form fields. The boolean is encoded as the text true or false under
     * IsUserHaveAscretKey. Field names such as CeneterName are sent exactly as spelled, so
     * renaming the Java parameter is harmless but editing the annotation string changes what the
     * server receives.
     */
    @FormUrlEncoded
    @POST("/api/Agents/Create")
    Call <ModelNewCenter> createNewCenter(
            @Field("UserName") String userName,
            @Field("Password") String password,
            @Field("CeneterName") String centerName,
            @Field("FullName") String fullName,
            @Field("EmailAddress") String emailAddress,
            @Field("Mobile") String mobileNumber,
            @Field("NationalIdNumber") String NationalId,
            @Field("Language") String language,
            @Field("CenterId") String centerId,
            @Field("SecretKey") String secretKey,
            @Field("IsUserHaveAscretKey") boolean havePassword,
            @Field("City") String city,
            @Field("Governorate") String gov,
            @Field("Village") String village
   );

    /**
     * Needs only the SecretKey and AgentId pair and returns the whole product list as one
     * ModelProducts.
     */
    @FormUrlEncoded
    @POST("/api/Products/GetAll")
    Call<ModelProducts> getProducts(
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String agentId
    );

    /**
     * productId fills the {code} segment, while the key and agent id go in the body. For example,
     * requestProduct(k, a, "17") posts to /api/Product/17/Order.
     */
    @FormUrlEncoded
    @POST("/api/Product/{code}/Order")
    Call<PayBill> requestProduct(
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String agentId,
            @Path("code") String productId
    );

    /**
     * Takes the same two credentials as getProducts and getOffers, but posts to a different path
     * and expects a ModelPrivilege.
     */
    @FormUrlEncoded
    @POST("/api/ApplicationPrivilages/new")
    Call<ModelPrivilege> getPrivilege(
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String agentId
    );

    /**
     * Another credentials-only form post; its reply is converted into ModelOffers.
     */
    @FormUrlEncoded
    @POST("/api/Offers/GetAll")
    Call<ModelOffers> getOffers(
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String agentId
    );

    /**
     * Amount is sent as free text, and no numeric check or range limit is applied before the
     * request leaves.
     */
    @FormUrlEncoded
    @POST("/api/RequestCreditBalance/AddCredit")
    Call<RequestCreditModel> requestCredit(
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String agentId,
            @Field("Notes") String notes, // "عاوز فلوس "
            @Field("Amount") String price // "1000"
    );


    // password

    @FormUrlEncoded
    @POST("/api/servicesapi/updatepass")
    Call<ModelChangePassword> changePassword(
        @Field("Id") String userName,
        @Field("tooken") String userToken,
        @Field("newpassword") String newPassword,
        @Field("oldpassword") String oldPassword
    );

    //internet
    @GET("/api/InqueryMobServices/InternetCodes/ServiceList")
    Call <OnlinePaymentModel> getInternetCodes();

    /**
     * Differs from getElectricityCompanies only in that the bill type comes from the billsID
     * segment instead of a fixed path. Both methods return GeneralServicesList.
     */
    @GET("/api/InqueryMobServices/service/{billsID}/GetListOfBills/{token}/{userID}")
    Call <GeneralServicesList> getGeneralCompanies(
            @Path("billsID") String billsID,
            @Path("token") String token,
            @Path("userID") String userID
    );

    // we
    @FormUrlEncoded
    @POST("/api/{VersionNum}/InqueryMobServices/GetInvoce")
    Call<ModelEnquiryWe> enquiryWe(
            @Path("VersionNum") String version,
            @Field("AgentId") String agentId,
            @Field("SecretKey") String password,
            @Field("ServiceId") String serviceId,
            @Field("Phone") String clientPhone,
            @Field("CustomerPhone") String customerPhone
    );


    // find bill
    @FormUrlEncoded
    @POST("/api/{VersionNum}/InqueryMobServices/GetInvoce")
    Call<ModelEnquiry> enquiry(
            @Path("VersionNum") String version,
            @Query(value = "shhipping_val") String shipping_val,
            @Field("AgentId") String agentId,
            @Field("SecretKey") String password,
            @Field("ServiceId") String serviceId,
            @Field("Phone") String billID,
            @Field("CustomerPhone") String phone
    );

    // find bill Alex
    @POST("/api/{VersionNum}/InqueryMobServices/GetInvoce")
    Call<ModelEnquiry> enquiryAlexBank(
            @Path("VersionNum") String version,
            @Body RequestEnquiry_Alex data
    );

    // day pay Alex BANK
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payAlexBank(
            @Body RequestPay_Alex data
    );


    // find Subscription
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payBill(
            @Field("AgentId") String userId,
            @Field("SecretKey") String password,
            @Field("ServiceId") String serviceId,
            @Field("Phone") String subscriptionId, // رقم التسجيل user Id
            @Field("CustomerPhone") String phone, // ميوبايل
            @Field("AmountInServiceProvider") String amount,
            @Field("ActualAmount") String prices,
            @Field("Commission") String comm,
            @Field("CustomerName") String customerName,
            @Field("Date") String date,
            @Query("cType") String customerType
    );

    // find work id
    @POST("/api/{VersionNum}/InqueryMobServices/GetInvoce")
    Call<ModelEnquiry> enquiryHousingBank(
            @Path("VersionNum") String version,
            @Body RequestEnquiry data
    );

    // day pay Housing BANK
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payHousingBank(
            @Body RequestPay data
    );


    // bank
    @FormUrlEncoded
    @POST("/api/BankEgypt/Add")
    Call<PayBill> payEgyptBank(
            @Field("CustomerName") String userName,
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String agentCode,
            @Field("Phone") String phoneNumber,
            @Field("Amount") String amountToBePaid,
            @Field("Commission") String commission,
            @Field("NationalNumber") String nationalNumber,
            @Field("ActualAmount") String actualAmount
    );


    /**
     * The argument named version fills the {typeCompany} segment and seType fills {typeService}.
     * For example, ("A", "B") requests /api/InqueryMobServices/Mard/A/B/ServiceList.
     */
    @GET("/api/InqueryMobServices/Mard/{typeCompany}/{typeService}/ServiceList")
    Call <ModelMardCard> renewFlex(
            @Path("typeCompany") String version,
            @Path("typeService") String seType
    );

    /**
     * Takes a single company segment and returns the same ModelMardCard type as renewFlex.
     */
    @GET("/api/InqueryMobServices/Mard/{company}/ServiceList")
    Call <ModelMardCard> getServiceListMard(@Path("company") String company);

    /**
     * Vodafone is a fixed part of this path; only the card type key varies.
     */
    @GET("/api/InqueryMobServices/Mard/Vodafone/CardType/{key}")
    Call<ModelMardCard> getCardsMardVod(@Path("key") String key);

    /**
     * Has the same form fields as payCard plus the cType query, and declaring the query first does
     * not move it into the body. With a null cType the query is omitted, and the request then
     * matches what payCard sends.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call <PayCards> payCardCtype(
            @Query("cType") String cType,
            @Field("AgentId") String userId,
            @Field("SecretKey") String password,
            @Field("ServiceId") String serviceId,

            @Field("CustomerPhone") String clientPhone,
            @Field("AmountInServiceProvider") String amount,
            @Field("ActualAmount") String prices,
            @Field("Commission") String comm,
            @Field("Count") int count
    );

    /**
     * Posts to PayInvoice with Note and CPRID fields but no cType query and no Date. It therefore
     * differs from both payBill and payBillWithCPRID.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call <PayBill> payBillMAsrAlhaya(
        @Field("AgentId") String userId,
        @Field("SecretKey") String password,
        @Field("ServiceId") String serviceId,
        @Field("Phone") String billId,
        @Field("CustomerPhone") String phone,
        @Field("AmountInServiceProvider") String amount,
        @Field("ActualAmount") String prices,
        @Field("Commission") String comm,
        @Field("CustomerName") String customerName,
        @Field("Note") String note,
        @Field("CPRID") String cprid
    );

    // gigat
    @GET("/api/InqueryServices/GetTeDataPackages/{token}/{userID}/{gov}/{phone}")
    Call <GigatList> getGigatList(
            @Path("token") String token,
            @Path("userID") String userID,
            @Path("gov") String gov,
            @Path("phone") String phone
    );


    // يتم انشاء الاعلان
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/Advertisement/{ServiceID}/Pay")
    Call<PayBill> payAdvertisements(
        @Field("AgentId") String agentId,
        @Field("SecretKey") String password,
        @Field("CustomerName") String customerName,
        @Field("NationalNumber") String nationalNumber,
        @Field("Address") String address,
        @Field("LineType") String lineType,
        @Field("Number") String number,
        @Field("Notes") String note,
        @Field("NameOfDeclaration") String nameOfDeclaration,
        @Field("AdText") String AdText,
        @Field("ServiceAmount") String serviceAmount,
        @Field("Commission") String commission,
        @Field("ActualAmount") String actualAmount,
        @Field("Phone") String phone,
        @Path("ServiceID") String serviceId
    );

    /**
     * Posts customer name, credentials, mobile, national number and two attachment strings to this
     * path, and converts the reply into PayBill. payFees, which shares the path, sends a different
     * set of fields and expects ModelPayExpenses.
     */
    @FormUrlEncoded
    @POST("/api/TuitionExpenses/FeesForThePreparatoryAndSecondarySchoolExams")
    Call <PayBill> activeOrangeMoney(
            @Field("CustomerName") String customerName,
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String agentId,
            @Field("Mobile") String mobile,
            @Field("NationalNumber") String nationalNumber,
            @Field("FirstAttachment") String firstAttachmentImppBasic64String,
            @Field("SecondAttachment") String secondAttachmentImppBasic64String
    );

    //university
    @GET("/api/InqueryMobServices/University/GetList")
    Call<ResponseUniversityList> getUniversityList();

    /**
     * Where a parameter appears in the signature does not decide where its value goes: cType still
     * lands in the URL query while CPRID stays in the form body. Otherwise the fields match
     * payBill.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payBillWithCPRID(
        @Field("AgentId") String agentId,
        @Field("SecretKey") String secretKey,
        @Field("ServiceId") String serviceID,
        @Field("Phone") String billId,
        @Field("CustomerPhone") String customerPhone,
        @Field("AmountInServiceProvider") String billTotal,
        @Field("ActualAmount") String actualAmount,
        @Field("Commission") String agentCommission,
        @Field("CustomerName") String customerName,
        @Field("Date") String dueDate,
        @Query("cType") String cType,
        @Field("CPRID") String cpped
    );

    // nat id card
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/ExtractNationalNumber")
    Call<PayBill> payNationalIdCard(
        @Field("AgentId") String agentId,
        @Field("SecretKey") String secretKey,
        @Field("CustomerName") String customerName,
        @Field("NationalNumber") String nationalNumber,
        @Field("Commission") String commission,
        @Field("ActualAmount") String actualAmount,
        @Field("Type") String type
    );
    //nat id card alex
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/ExtractNationalNumber")
    Call<PayBill> payNationalIdAlex(
        @Field("AgentId") String agentId,
        @Field("SecretKey") String secretKey,
        @Field("CustomerName") String customerName,
        @Field("NationalNumber") String nationalNumber,
        @Field("Commission") String commission,
        @Field("ActualAmount") String actualAmount,
        @Field("Type") String type2,
        @Field("NationalNumberType") String type
    );

    //pay expenses
    @FormUrlEncoded
    @POST("/api/TuitionExpenses/PayMinistryofEducation")
    Call <ModelPayExpenses> payExpenses(
        @Field("NationalNumber") String nationalNumber,
        @Field("SecretKey") String secretKey,
        @Field("ServiceId") String serviceId,
        @Field("CenterId") String centerId
    );

    /**
     * Sends the same four fields as payExpenses but to a different path. Both results are read as
     * ModelPayExpenses.
     */
    @FormUrlEncoded
    @POST("/api/TuitionExpenses/FeesForThePreparatoryAndSecondarySchoolExams")
    Call <ModelPayExpenses> payFees(
            @Field("NationalNumber") String nationalNumber,
            @Field("SecretKey") String secretKey,
            @Field("ServiceId") String serviceId,
            @Field("CenterId") String centerId
    );


    /**
     * Shares the versioned GetInvoce path with enquiry and enquiryWe but sends only four fields.
     * The reply is converted into ModelEnquiryExpenses because of which method the caller picks,
     * not because of anything in the response. For example, version "v3" yields
     * /api/v3/InqueryMobServices/GetInvoce.
     */
    @FormUrlEncoded
    @POST("/api/{VersionNum}/InqueryMobServices/GetInvoce")
    Call <ModelEnquiryExpenses> enquiryTuitionExpenses(
            @Path("VersionNum") String VersionNum,
            @Field("Phone") String Phone,
            @Field("SecretKey") String SecretKey,
            @Field("ServiceId") String ServiceId,
            @Field("AgentId") String AgentId
    );

    // performa
    @FormUrlEncoded
    @POST("/api/DisterMob/GetPendingProforma")
    Call<ModelPerforma> enquiryPerforma(
            @Field("Phone") String Phone,
            @Field("Gov") String Gov,
            @Field("SecretKey") String SecretKey,
            @Field("AgentId") String AgentId

    );

    /**
     * Sends ten form fields, with names kept exactly as spelled, such as AgentCommetion and
     * PerformaDate. Package and performa identifiers are passed as text, and nothing ties them to
     * the earlier enquiryPerforma result inside this interface.
     */
    @FormUrlEncoded
    @POST("/api/DisterMob/PayPendingProforma")
    Call <PayBill> payPerforma(
            @Field("PackageName") String PackageName,
            @Field("PackageNumber") String PackageNumber,
            @Field("PerformaDate") String PerformaDate,
            @Field("PerformaNumber") String PerformaNumber,
            @Field("Amount") String Amount,
            @Field("Phone") String Phone,
            @Field("Gov") String Gov,
            @Field("AgentCommetion") String AgentCommetion,
            @Field("SecretKey") String SecretKey,
            @Field("AgentId") String AgentId

    );

    // buy lines
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/OrderMobileNumber")
    Call <PayBill> buyLines(
            @Field("NumberId") String NumberId,
            @Field("AgentId") String AgentId,
            @Field("SecretKey") String SecretKey,
            @Field("CustomerName") String CustomerName,
            @Field("NationalNumber") String NationalNumber,
            @Field("SerialNumber") String SerialNumber
    );

    /**
     * Path order is userID, token, company, which is the reverse of the token-first order used by
     * the charge-card and electricity lookups.
     */
    @GET("/api/InqueryMobServices/GetNewLineMobileNumbers/{userID}/{token}/{company}")
    Call<ModelLines> getLines(
            @Path("userID") String id,
            @Path("token") String token,
            @Path("company") String company
    );

    /**
     * Amount, Commission and ActualAmount travel as three separate strings. No sum or consistency
     * check between them happens on the client side.
     */
    @FormUrlEncoded
    @POST("/api/FinancialTransactions/Add")
    Call <PayBill> payFinancialTransaction(
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String id,
            @Field("Mobile") String mobile,
            @Field("Amount") String amount,
            @Field("Commission") String commission,
            @Field("ServiceId") String serviceId,
            @Field("ActualAmount") String price
    );

    /**
     * The argument named nationality is sent under the Note field. The machine type goes out under
     * the field spelled MachineTybe.
     */
    @FormUrlEncoded
    @POST("/api/FinancialTransactions/MachineManager")
    Call <PayBill> payMachineCharge(
            @Field("SecretKey") String secretKey,
            @Field("AgentId") String id,
            @Field("MachineNumber") String machineNumber,
            @Field("Amount") String amount,
            @Field("Commission") String commission,
            @Field("MachineTybe") String machineType,
            @Field("ActualAmount") String price,
            @Field("Note") String nationality,
            @Field("ServiceId") String serviceId
    );

    /**
     * The governorate argument fills Gov and followupChannel fills Phone. The mechanical variant
     * below has no Gov field and posts elsewhere.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/ExtractFirstBirthCertificate")
    Call <PayBill> payFirstBirthCertificate(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("CustomerName") String customerName,
            @Field("NationalNumber") String NationalNumber,
            @Field("Commission") String commission,
            @Field("ActualAmount") String actualAmount,
            @Field("DateOfBirth") String DateOfBirth,
            @Field("MotherName") String MotherName,
            @Field("Gov") String governorate,
            @Field("Phone") String followupChannel
    );


    /**
     * Has the same fields as payFirstBirthCertificate minus Gov, and posts to the mechanical birth
     * certificate path.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/ExtractMechanicalBirthCertificate")
    Call <PayBill> payMechanicalBirthCertificate(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("CustomerName") String customerName,
            @Field("NationalNumber") String NationalNumber,
            @Field("Commission") String commission,
            @Field("ActualAmount") String actualAmount,
            @Field("DateOfBirth") String DateOfBirth,
            @Field("MotherName") String MotherName,
            @Field("Phone") String followupChannel
    );

    /**
     * The parameter named DateOfBirth is sent under the DateOfDeath field, because the field name
     * comes from the annotation and not from the Java name.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/ExtractMechanicalDeathCertificate")
    Call <PayBill> payMechanicalDeath(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("CustomerName") String customerName,
            @Field("NationalNumber") String NationalNumber,
            @Field("Commission") String commission,
            @Field("ActualAmount") String actualAmount,
            @Field("DateOfDeath") String DateOfBirth,
            @Field("MotherName") String MotherName,
            @Field("Phone") String followupChannel
    );

    /**
     * Sends husband and wife names and national numbers, the follow-up Phone, Commission and
     * ActualAmount to the path shown. It uses no CustomerName or NationalNumber field.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/ExtractFirstBirthCertificate")
    Call <PayBill> payMechanicalMarriage(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("HusbandisName") String groomName,
            @Field("TheNationalNumberOfTheHusband") String groomNationalNumber,
            @Field("WifeisName") String brideName,
            @Field("TheNationalNumberOfTheWife") String brdieNationalNumber,
            @Field("Phone") String followupChannel,
            @Field("Commission") String commission,
            @Field("ActualAmount") String actualAmount
    );

    /**
     * Form fields are written in parameter order, so the wife's national number precedes the
     * husband's in the body. The server reads them by name, not by position.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/ExtractPossibleDivorce")
    Call <PayBill> payMechanicalDivorce(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("HusbandisName") String groomName,
            @Field("WifeisName") String brideName,
            @Field("TheNationalNumberOfTheWife") String brdieNationalNumber,
            @Field("TheNationalNumberOfTheHusband") String groomNationalNumber,
            @Field("DateOfDivorce") String divorceDate,
            @Field("Gov") String governorate,
            @Field("Commission") String commission,
            @Field("ActualAmount") String actualAmount,
            @Field("Phone") String followupChannel
    );

    /**
     * Shares its path with payExtractSuccessReport but sends a different field set: customer name,
     * national number, birth date and mother name.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/Extractsuccessstatement")
    Call <PayBill> payExternalDocument(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("CustomerName") String customerName,
            @Field("NationalNumber") String NationalNumber,
            @Field("Commission") String commission,
            @Field("ActualAmount") String actualAmount,
            @Field("DateOfBirth") String DateOfBirth,
            @Field("MotherName") String MotherName
    );

    /**
     * The generic Key1, Key2 and Key3 fields are filled from phone, userPhone and governorate, in
     * that order. The remaining fields carry the statement details by name.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/Extractsuccessstatement")
    Call <PayBill> payExtractSuccessReport(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("ServiceId") String serviceId,
            @Field("ActualAmount") String actualAmount,
            @Field("Commission") String commission,
            @Field("Name") String customerName,
            @Field("Key1") String phone,
            @Field("Key2") String userPhone,
            @Field("Key3") String governorate,
            @Field("StatementRequiredToBeExtracted") String statementRequiredToBeExtracted,
            @Field("NameOfOrganization") String nameOfOrganization,
            @Field("Address") String address
    );

    /**
     * Identifies the caller with CenterId rather than AgentId. The document id is the only payment
     * detail sent, with no amount or commission fields.
     */
    @FormUrlEncoded
    @POST("/api/Insurances/PayYanz")
    Call <PayBill> payAllianzInsurance(
        @Field("DocumentId") String DocumentId,
        @Field("SecretKey") String SecretKey,
        @Field("ServiceId") String ServiceId,
        @Field("CenterId") String CenterId
    );

    /**
     * Passport type goes out under the field spelled PassportTybe. Amount and commission are again
     * separate strings.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/Pay_Passport")
    Call <PayBill> payPassport(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("ServiceId") String ServiceId,
            @Field("PassportTybe") String PassportTybe,
            @Field("CustomerName") String CustomerName,
            @Field("NationalNumber") String NationalNumber,
            @Field("JobTitle") String JobTitle,
            @Field("ActualAmount") String ActualAmount,
            @Field("Commission") String Commission
    );

    // company invoices
    @FormUrlEncoded
    @POST("/api/CompanyInvoices/get")
    Call <ModelEnquiry> enquiryCompanyInvoices(
        @Field("AgentId") String id,
        @Field("SecretKey") String secretKey,
        @Field("Phone") String Phone
    );

    /**
     * Carries exactly the three fields enquiryCompanyInvoices sends, with no amount, so the client
     * supplies only the agent and the Phone value for this payment.
     */
    @FormUrlEncoded
    @POST("/api/CompanyInvoices/pay")
    Call <PayBill> payCompanyInvoices(
        @Field("AgentId") String id,
        @Field("SecretKey") String secretKey,
        @Field("Phone") String Phone
    );

    //donations
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/Donations/{ServiceID}/Pay")
    Call<PayBill> payDonations(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("CustomerName") String customerName,
            @Field("Phone") String Phone,
            @Field("ProviderName") String ProviderName,
            @Field("Provirder") String Provirder,
            @Field("ServiceAmount") String ServiceAmount,
            @Field("Commission") String Commission,
            @Field("ActualAmount") String ActualAmount,
            @Path("ServiceID")String ServiceID
    );

    /**
     * The prices argument fills ActualAmount and CommercialRegistration fills
     * CommercialRegistrationNumber. There is no ServiceId field.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/CommercialRegistryExtraction")
    Call<PayBill> payCommercialRegisterExtractor(
            @Field("AgentId") String id,
            @Field("SecretKey") String secretKey,
            @Field("CommercialRegistrationNumber") String CommercialRegistration,
            @Field("TheOffice") String TheOffice,
            @Field("CustomerName") String customerName,
            @Field("Address") String address,
            @Field("NationalNumber") String nationalNumber,
            @Field("Activity") String Activity,
            @Field("Gov") String gov,
            @Field("Commission") String Commission,
            @Field("ActualAmount") String prices
    );

    // search num
    @GET("/api/Agents/NumberReports/{userID}/{token}/{num}")
    Call <ModelSearch> search(
            @Path("userID") String id,
            @Path("token") String token,
            @Path("num") String num
    );

    /**
     * Uses CenterId and SecretKey plus a lowercase userid field, and returns the agent looked up
     * as ModelAgentName.
     */
    @FormUrlEncoded
    @POST("/api/Agents/Get")
    Call <ModelAgentName> getAgentName(
        @Field("CenterId") String CenterId,
        @Field("SecretKey") String SecretKey,
        @Field("userid") String userid
    );

    /**
     * Uses the tooken scheme: UserName fills Id, Token fills tooken and resellerID fills the field
     * spelled resselerid. Amount and notes are free text.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/transformationCredit")
    Call <ModelConvertCredit> convertCredit(
            @Field("Id") String UserName,
            @Field("tooken") String Token,
            @Field("amount") String amount,
            @Field("notes") String note,
            @Field("resselerid") String resellerID
    );

    // 1- records
    @FormUrlEncoded
    @POST("/api/Agents/ReportAllProcessesRetrieved")
    Call <ModelReturnedReports> getReturnedReports(
            @Field("AgentId") String Token,
            @Field("SecretKey") String userid,
            @Field("From") String from,
            @Field("To") String to
    );

    // 2- records
    @FormUrlEncoded
    @POST("/api/Agents/GetAgentNewReports")
    Call <ModelReports> getReports(
            @Field("AgentId") String Token,
            @Field("SecretKey") String userid,
            @Field("From") String from,
            @Field("To") String to
    );

    // 3- reprint
    @FormUrlEncoded
    @POST("/api/MobReports/Reprinting")
    Call <ModelReprint> rePrint(
        @Field("AgentId") String Token,
        @Field("SecretKey") String userid,
        @Field("ResellerCreditId") String id
    );

    /**
     * Combines a path segment with form fields. For example, getServiceCost("t", "u", "9", "100")
     * posts to /api/servicesapi/getserviceCost/t with usid=u, ServiceID=9 and Amount=100 in the
     * body.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/getserviceCost/{token}")
    Call <ModelServiceCost> getServiceCost(
            @Path("token") String token,
            @Field("usid") String userID,
            @Field("ServiceID") String ID,
            @Field("Amount") String amount
    );

    /**
     * Sends From and To as plain strings. The agent id and key use the same field names as the
     * report endpoints.
     */
    @FormUrlEncoded
    @POST("/api/Agents/GetDailyTransaction")
    Call <ModelDailyCredit> getDailyCredit(
            @Field("AgentId") String agentId,
            @Field("SecretKey") String Key,
            @Field("From") String from,
            @Field("To") String to
    );

    // my accounts
    @FormUrlEncoded
    @POST("/api/Agents/GetMyAgentsCredit")
    Call <ModelAgentsCredit> getAgentCredits(
            @Field("AgentId") String agentId,
            @Field("SecretKey") String secretKey
    );

    /**
     * Sends only Id and tooken. getUserData below sends the same two fields to another path and
     * reads a different model.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/ACCOUNTDATA")
    Call <ModelCredit> getCredit(
            @Field("Id") String id,
            @Field("tooken") String token
    );

    /**
     * Has the same fields as getCredit but expects ModelUserData, so the same credentials unlock
     * both lookups.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/resladata")
    Call <ModelUserData> getUserData(
            @Field("Id") String id,
            @Field("tooken") String token
    );

    /**
     * A parameterless GET that returns the full service-code list as one ServicesCodeModel.
     */
    @GET("/api/Services/GetAllOurServices")
    Call <ServicesCodeModel> getCodesList();

    /**
     * The result is typed as String rather than a model, so the caller gets whatever the
     * configured converter produces from the raw reply. The token goes into the path even though
     * it is declared last.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/getCridet/{token}")
    Call<String> checkCredit(
            @Field("UserId") String userId,
            @Field("Amount") String amount,
            @Path("token") String token
    );

    /**
     * Carries only the center id in the path. With no form fields or body annotation, Retrofit
     * sends this POST with an empty body.
     */
    @POST("/api/servicesapi/ReSendingTheActivationCode/{centerID}")
    Call<ModelResendCode> resendCode(
            @Path("centerID") String id
    );
}
