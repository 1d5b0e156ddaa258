/*
 * Lists numeric service codes as public static final String constants, one per named service, with
 * no state or methods. The constants sit in loose groups by kind, but declaration order follows no
 * numeric order and the number ranges have gaps. Because the codes are strings, a match needs
 * equals() and the exact text, so "07" or " 7" will not equal "7". Checked one by one, no two
 * constants share a value, so each code leads back to exactly one name.
 */
package com.drarevel.masterpay.Utils;

public class SID {

    /**
     * This is the lowest code. 2 is declared after 3 to 6 in the next group, and 5 is declared
     * near the end of the class.
     */
    public static final String LanPhoneBill = "1";

    public static final String TeData = "3";
    public static final String MobileVodafoneBill = "4";
    public static final String MobileEtislatBill = "6";
    public static final String EtislatDsl = "2";

    /**
     * Codes 7 and 8 continue the single-digit run, while 164 in this group breaks away from it.
     */
    public static final String AirChargeVodafone = "7";
    public static final String LinkDotNet = "8";
    public static final String MachineFawry = "164";

    /**
     * The four ChargeCard codes are 10 followed by the unbroken run 42 to 44.
     */
    public static final String ChargeCardVodafone = "10";
    public static final String ChargeCardOrange = "42";
    public static final String ChargeCardEtislat = "43";
    public static final String ChargeCardWe = "44";

    /**
     * Codes 11 through 22, except 17, are spread over this group and the next three. They are
     * declared out of order, for example 12 before 11 and 19 before 18.
     */
    public static final String CommercialRegisterExtractorService = "12";
    public static final String PassportService = "11";

    public static final String MechanicalDeathService = "13";
    public static final String MechanicalDivorceService = "14";
    public static final String ExternalDocumentService = "15";
    public static final String ExtractSuccessReportService = "16";

    public static final String MechanicalMarriageService = "19";
    public static final String FirstBirthCertificateService = "18";
    public static final String MechanicalBirthCertificateService = "20";

    public static final String NationalIdCardService = "21";
    public static final String BrokerAlex = "23";
    public static final String NationalIdAlexService = "22";
    public static final String MachineAman = "204";

    public static final String BrokerAdvertisement = "24";
    public static final String ElectricityBills = "25";

    /**
     * Codes 25 to 31 run unbroken, and the Donation codes 28 to 30 sit inside that run.
     */
    public static final String AirChargeVodafoneTotal = "26";
    public static final String OneCard = "27";
    public static final String DonationBankFood = "28";
    public static final String DonationTa7yaMasr = "29";
    public static final String DonationBeitEl_zaka = "30";
    public static final String OrangeDsl = "31";

    /**
     * Codes 37 to 41 cover the plain and Total AirCharge constants, so a plain code and its Total
     * twin differ, for example 39 and 41. The Total for code 7 is 26.
     */
    public static final String AirChargeWE = "38";

    /**
     * 77 is declared here, apart from 73 to 76, which follow further down.
     */
    public static final String ActiveOrangeMoney = "77";
    public static final String AirChargeOrangeTotal = "40";

    public static final String AirChargeEtislat = "39";
    public static final String AirChargeEtislatTotal = "41";

    public static final String AirChargeOrange = "37";
    /**
     * Codes 33 to 36 sit here. Each Dis constant has a code separate from its like-named base, for
     * example 33 against 3 and 36 against 2, so a Dis variant never matches its base.
     */
    public static final String UPDown = "34";
    public static final String TedtaDis = "33";
    public static final String GigatCharge = "35";
    public static final String EtisalatDslDis = "36";
    public static final String Performa = "60";

    public static final String MobileEtislatDis = "71";
    public static final String OrangeMoney = "73";
    public static final String VodafoneCash = "74";
    public static final String EtislatCash = "75";
    public static final String CompanyInvoices = "76";

    /**
     * 78 and 79 continue the run from 73 to 77, and 191 starts a high code.
     */
    public static final String NewLineLand = "78";
    public static final String PayBankEgypt = "79";
    public static final String BuyNewLines = "191";

    public static final String GasBills = "232";
    public static final String WaterBills = "234";

    /**
     * Codes 237 to 258 form one unbroken run across this group and the next two. 255 and 256 are
     * declared in reverse order, and 236 comes right after 258.
     */
    public static final String Vezeeta = "237";
    public static final String FawryPay = "239";
    public static final String Edf3ly = "238";
    public static final String CinemaCom = "240";
    public static final String EgyptAir = "241";
    public static final String CairoAir = "242";
    public static final String AlarabiaAir = "243";
    public static final String NesmaAir = "244";
    public static final String Ehgazly = "245";
    public static final String GoBus = "246";
    public static final String Linx = "247";
    public static final String WafrhaCom = "248";
    public static final String CrossFire = "249";
    public static final String WolfTeam = "250";
    public static final String Concer = "251";
    public static final String Amazon = "252";

    public static final String Skype = "253";
    public static final String GooglePlay = "254";
    public static final String PlayStation = "256";
    public static final String XBox = "255";

    public static final String ITones = "257";
    public static final String ExamFees = "258";
    public static final String BTech = "236";

    /**
     * 291 to 293 form their own short run.
     */
    public static final String ChargeVodafoneMard = "291";
    public static final String ChargeEtisalatMard = "292";
    public static final String UniversityExpenses = "293";

    public static final String MobileWeBill = "109";

    public static final String ChargeMomkn = "340";
    public static final String ChargeMassary = "341";

    /**
     * Declared apart from the other mobile bill codes 4 and 6, but 5 fills the gap between them.
     */
    public static final String MobileOrangeBill = "5";


    /**
     * The Donations codes here run from 347 to 353, with 348 declared further down as
     * DonationsHospital333.
     */
    public static final String DonationsEyeAssociation = "347";
    public static final String DonationsUpperEgyptAssociation = "349";
    public static final String DonationsNourHopeSociety = "350";
    public static final String DonationsCareLiverPatients = "351";
    public static final String DonationsBasmatAlHayatFoundation = "352";
    public static final String DonationsLiveUp = "353";

    /**
     * 362 to 367 run unbroken across this group and the next, with 365 to 367 declared in reverse
     * order. CashUCharge takes the distant 534.
     */
    public static final String ChargeKhatamaty = "362";
    public static final String ChargeCashMasr = "363";
    public static final String Valu = "364";

    public static final String Microsoft = "367";
    public static final String CashU = "366";
    public static final String CashUCharge = "534";
    public static final String Sony = "365";

    public static final String PaymentGovernmentServices = "369";
    public static final String PayOramanExpenses = "370";
    public static final String OrangeAhsnNas = "376";
    public static final String OrangeCompaniesBill = "483";


    /**
     * 421 and 491 are unrelated codes for the plain constant and the Cards constant.
     */
    public static final String Pubg = "421";
    public static final String PubgCards = "491";
    public static final String DepositUberpartners = "422";
    public static final String UberBusDues = "423";
    public static final String EgyptLifeInsurance = "419";
    /**
     * 195 and 196 give the plain and Manual variants separate codes. 125 and 126 likewise split
     * the Dis constant from its base.
     */
    public static final String NewWE = "195";
    public static final String ManualNewWE = "196";
    public static final String NorDslDis = "125";
    public static final String NorDsl = "126";
    public static final String VodafoneDsl = "129";
    public static final String BeinSport = "127";

    /**
     * The withdraw code 821 stands alone, and the like-named deposit constant below uses 594.
     */
    public static final String WithDrawVodafoneCash = "821";

    public static final String DonationsHospital333 = "348";
    public static final String AlshankYaBaladi = "890";

    /**
     * 217 and 218 give two codes to ScholarityExpenses, the second marked only by its 2 suffix.
     * 219 and 220 follow as insurance codes declared here too.
     */
    public static final String ExhaustionAbsence = "322";
    public static final String ScholarityExpenses = "217";
    public static final String ScholarityExpenses2 = "218";
    public static final String GoldInsurances = "538";
    public static final String FreeFire = "558";
    public static final String InsurancesAllianz = "220";
    public static final String EgyptianInsurances = "219";

    /**
     * 778, 779, 782 and 783 are declared out of order, and no constant here uses 780 or 781.
     */
    public static final String BabRizk = "783";
    public static final String TamweelRealEstateFinance = "779";
    public static final String DeltaLifeInsurance = "782";
    public static final String MoneyFellows = "778";

    public static final String EgyptianFinanceCorporation = "897";
    public static final String AlexandriaBusinessmen = "555";
    public static final String AswanBusinessmen = "798";
    public static final String DahliaBusinessmen = "560";

    /**
     * The Syndicate codes run from 546 to 549 but are split: 547 and 548 sit here, while 549 and
     * 546 are further down.
     */
    public static final String PharmacistsSyndicate = "547";
    public static final String VeterinariansSyndicate = "548";

    /**
     * Codes 890 to 903 are all taken but spread across several groups, for example 900 and 898
     * below and 892 to 895 near the end.
     */
    public static final String DevelopmentIdeaAssociation = "903";
    public static final String RuralWomenAchievements = "902";
    public static final String NagJamadiBusinessmen = "901";
    public static final String BusinessLineCollections = "899";

    public static final String KingsSonsFinance = "891";
    public static final String AlFagr = "211";
    public static final String SharqiaBusinessmen = "577";

    public static final String EveFoundationAchievementsFuture = "900";

    public static final String FutureBusinessmenWomenAssociation = "898";

    public static final String CollectionsUpperEgyptAssociation = "896";
    public static final String BlueBus = "543";
    public static final String FreeFireCards = "612";

    /**
     * The Donation_ codes 169 to 182 form one unbroken run, with 178 here and 172 below declared
     * apart from the rest.
     */
    public static final String AlAhlyRealEstateFinance = "645";
    public static final String AlexBankInstallment = "642";
    public static final String Donation_MagdyYaqoub = "178";
    public static final String DonationsAlQasr = "346";
    public static final String HospitalDonation57357 = "344";

    /**
     * Codes 535 to 550 are all taken but scattered across the class, and 541 to 545 run unbroken
     * here.
     */
    public static final String SendSignal = "216";
    public static final String DepositCaptainCareem = "541";
    public static final String DepositClientCareem = "542";
    public static final String InstallmentInitiative = "544";
    public static final String RenewART = "545";
    public static final String RenewVodafoneFelx = "550";
    public static final String RenewEtisalatHekaya = "526";
    public static final String InternetCodes = "527";
    public static final String MetLifeInsurances = "535";
    public static final String QNBAlAhliInsurances = "537";
    public static final String Donation_AmarAlard = "172";
    public static final String DentalSyndicate = "549";
    public static final String FeeEnrollmentTeachersUnion = "360";

    public static final String Donation_BankAlShefa = "179";
    public static final String Donation_Hospital_AinShams = "175";
    public static final String Donation_Hospital_Awaram = "171";
    public static final String Donation_Hospital_500 = "170";
    public static final String Donation_Hospital_55 = "169";
    public static final String Donation_ZewailCity = "174";
    public static final String Donation_liverFoundation = "176";
    public static final String Donation_NourFoundation = "177";
    public static final String Donation_Resala = "180";
    public static final String Donation_MasrAl5air = "181";
    public static final String Donation_Institute_777 = "182";
    public static final String Donation_AboRayash = "173";
    public static final String AcidLoans = "674";
    public static final String SouhoolaInstallment = "649";
    public static final String InstantFinancing = "677";
    public static final String BaheyaFoundationDonations = "345";
    public static final String SuezInsurance = "540";
    public static final String AECInsurances = "536";
    public static final String GiscoInsurances = "539";
    public static final String TheYouthEgyptMinya = "892";
    public static final String BibleAssociationInMinya = "895";
    public static final String SanMarkAssociation = "894";
    public static final String JapaneseSchoolAchievement = "361";
    public static final String Olx = "342";
    public static final String DoctorsSyndicate = "546";
    public static final String SmallEnterprisesDevelopmentAssociationPortSaid = "893";
    /**
     * 343 on the last line closes the gap in the unbroken run from 340 to 353.
     */
    public static final String DepositVodafoneCash = "594";
    public static final String HousingDevelopmentBank = "638";
    public static final String OrmanDonations = "343";
}
