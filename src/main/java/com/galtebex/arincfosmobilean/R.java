package com.galtebex.arincfosmobilean;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int Red = 2130837504;
        public static int activityBackground = 2130837505;
        public static int statusGreen = 2130837512;
        public static int statusRed = 2130837513;
        public static int statusYellow = 2130837514;
    }

    public static final class drawable {
        private drawable() {}

        public static int activity_bg1 = 2130968576;
        public static int blank = 2130968577;
        public static int covid19 = 2130968578;
        public static int dialogbg1 = 2130968579;
        public static int header_bg1 = 2130968580;
        public static int ic_launcher = 2130968587;
        public static int icon = 2130968588;
        public static int icon_ascend = 2130968589;
        public static int icon_old = 2130968590;
        public static int mmbrief = 2130968591;
        public static int mmconfig = 2130968592;
        public static int mmduty = 2130968593;
        public static int mminfo = 2130968594;
        public static int mmlog = 2130968595;
        public static int mmqueue = 2130968596;
        public static int mmschedule = 2130968597;
        public static int mmsystem = 2130968598;
        public static int person = 2130968612;
        public static int picture_frame = 2130968613;
        public static int sectionheaderbg = 2130968614;
        public static int splash = 2130968615;
        public static int splash_ascend = 2130968616;
        public static int splashrc = 2130968617;
    }

    public static final class id {
        private id() {}

        public static int AbsoluteLayout01 = 2131034112;
        public static int LinearLayout0 = 2131034113;
        public static int LinearLayout01 = 2131034114;
        public static int LinearLayout012 = 2131034115;
        public static int LinearLayout013 = 2131034116;
        public static int LinearLayout014 = 2131034117;
        public static int LinearLayout015 = 2131034118;
        public static int LinearLayout016 = 2131034119;
        public static int LinearLayout017 = 2131034120;
        public static int LinearLayout02 = 2131034121;
        public static int LinearLayout03 = 2131034122;
        public static int LinearLayout04 = 2131034123;
        public static int LinearLayout05 = 2131034124;
        public static int LinearLayout06 = 2131034125;
        public static int LinearLayout07 = 2131034126;
        public static int LinearLayout08 = 2131034127;
        public static int LinearLayout09 = 2131034128;
        public static int LinearLayout10 = 2131034129;
        public static int LinearLayout11 = 2131034130;
        public static int ScrollView01 = 2131034131;
        public static int TextView01 = 2131034132;
        public static int TextView02 = 2131034133;
        public static int TextView03 = 2131034134;
        public static int TextView04 = 2131034135;
        public static int acCombo = 2131034136;
        public static int acCrewID1 = 2131034137;
        public static int acCrewID2 = 2131034138;
        public static int btnBeginDate = 2131034179;
        public static int btnBeginTime = 2131034180;
        public static int btnCamera = 2131034181;
        public static int btnCancel = 2131034182;
        public static int btnChoose = 2131034183;
        public static int btnClear = 2131034184;
        public static int btnClearAll = 2131034185;
        public static int btnClearConfigOnly = 2131034186;
        public static int btnCombo = 2131034187;
        public static int btnDecrement = 2131034188;
        public static int btnDelayTime1 = 2131034189;
        public static int btnDelayTime2 = 2131034190;
        public static int btnDeleteFile = 2131034191;
        public static int btnDemo = 2131034192;
        public static int btnEmailDeviceID = 2131034193;
        public static int btnEndDate = 2131034194;
        public static int btnEndTime = 2131034195;
        public static int btnHelp = 2131034196;
        public static int btnHidden = 2131034197;
        public static int btnIMCTime = 2131034198;
        public static int btnInTime = 2131034199;
        public static int btnIncrement = 2131034200;
        public static int btnManagePics = 2131034201;
        public static int btnNOTAMS = 2131034202;
        public static int btnNightTime = 2131034203;
        public static int btnOffTime = 2131034204;
        public static int btnOk = 2131034205;
        public static int btnOnTime = 2131034206;
        public static int btnOutTime = 2131034207;
        public static int btnPaxRefresh = 2131034208;
        public static int btnReset = 2131034209;
        public static int btnRun = 2131034210;
        public static int btnSubmit = 2131034211;
        public static int btnUpdate = 2131034212;
        public static int btnViewErrors = 2131034213;
        public static int btnWeather = 2131034214;
        public static int cbVendor = 2131034215;
        public static int deleteDutyButton = 2131034217;
        public static int deleteExpenseButton = 2131034218;
        public static int deleteMXItemButton = 2131034219;
        public static int etAclogPageNum = 2131034222;
        public static int etActualTOW = 2131034223;
        public static int etArrAp = 2131034224;
        public static int etBeginAP = 2131034225;
        public static int etCGActual = 2131034226;
        public static int etCGAft = 2131034227;
        public static int etCGForward = 2131034228;
        public static int etComment = 2131034229;
        public static int etCrewComment = 2131034230;
        public static int etDelayComment = 2131034231;
        public static int etDepAp = 2131034232;
        public static int etDesc = 2131034233;
        public static int etDeviceID = 2131034234;
        public static int etDiscrepancy = 2131034235;
        public static int etEndAP = 2131034236;
        public static int etFlightLevel = 2131034237;
        public static int etFuelBurn = 2131034238;
        public static int etFuelIn = 2131034239;
        public static int etFuelOut = 2131034240;
        public static int etHobbsBegin = 2131034241;
        public static int etHobbsEnd = 2131034242;
        public static int etHostURL = 2131034243;
        public static int etICAO = 2131034244;
        public static int etLndWt = 2131034245;
        public static int etMasterNoFly = 2131034246;
        public static int etMasterSelectee = 2131034247;
        public static int etMaxTOW = 2131034248;
        public static int etNumPick = 2131034249;
        public static int etPartDesc = 2131034250;
        public static int etPassword = 2131034251;
        public static int etQty = 2131034252;
        public static int etReceipt = 2131034253;
        public static int etRisk = 2131034254;
        public static int etTax = 2131034255;
        public static int etTotal = 2131034256;
        public static int etTripNoFly = 2131034257;
        public static int etTripSelectee = 2131034258;
        public static int etUnitCost = 2131034259;
        public static int etUserID = 2131034260;
        public static int fLogLegsControlsLayout = 2131034261;
        public static int galleryMain = 2131034263;
        public static int isMain = 2131034268;
        public static int ivCamera = 2131034270;
        public static int mmListView = 2131034273;
        public static int mmdescription = 2131034274;
        public static int mmimage = 2131034275;
        public static int mmtitle = 2131034276;
        public static int newDutyButton = 2131034277;
        public static int npAclogLegNum = 2131034282;
        public static int npAppCat1 = 2131034283;
        public static int npAppCat2 = 2131034284;
        public static int npAppNum1 = 2131034285;
        public static int npAppNum2 = 2131034286;
        public static int npEngine1 = 2131034287;
        public static int npEngine2 = 2131034288;
        public static int npEngine3 = 2131034289;
        public static int npEngine4 = 2131034290;
        public static int npLandings = 2131034291;
        public static int npPaxCount = 2131034292;
        public static int npRisk = 2131034293;
        public static int npTakeoffs = 2131034294;
        public static int ppPicture = 2131034295;
        public static int rbArrExp = 2131034296;
        public static int rbDepExp = 2131034297;
        public static int refreshSchedButton = 2131034298;
        public static int rgDepArrExp = 2131034299;
        public static int saveDutyButton = 2131034302;
        public static int saveExpenseButton = 2131034303;
        public static int saveMXItemButton = 2131034304;
        public static int savePostFlightButton = 2131034305;
        public static int savePreflightButton = 2131034306;
        public static int sl1istView = 2131034307;
        public static int smText = 2131034308;
        public static int snack = 2131034309;
        public static int spAppType1 = 2131034310;
        public static int spAppType2 = 2131034311;
        public static int spChargedBy = 2131034312;
        public static int spCrewID = 2131034313;
        public static int spCurrencyType = 2131034314;
        public static int spDelayType1 = 2131034315;
        public static int spDelayType2 = 2131034316;
        public static int spDutyType = 2131034317;
        public static int spExpType = 2131034318;
        public static int spFAR = 2131034319;
        public static int spPilotFlying = 2131034320;
        public static int spPmtType = 2131034321;
        public static int spQtyUnit = 2131034322;
        public static int spType = 2131034323;
        public static int submitDutyButton = 2131034324;
        public static int submitExpenseButton = 2131034325;
        public static int submitMXItemButton = 2131034326;
        public static int submitPostFlightButton = 2131034327;
        public static int submitPreflightButton = 2131034328;
        public static int svLog = 2131034329;
        public static int tbtnArrDivert = 2131034343;
        public static int tbtnAugCrew = 2131034344;
        public static int tbtnCredit = 2131034345;
        public static int tbtnDeiced = 2131034346;
        public static int tbtnDepDivert = 2131034347;
        public static int tbtnHold = 2131034348;
        public static int tbtnIdChecked = 2131034349;
        public static int tbtnNightLanding = 2131034350;
        public static int tbtnNightTakeoff = 2131034351;
        public static int tbtnReceipt = 2131034352;
        public static int tbtnTrack = 2131034353;
        public static int trCrew2 = 2131034358;
        public static int trEng1 = 2131034359;
        public static int trEng2 = 2131034360;
        public static int trEng3 = 2131034361;
        public static int trEng4 = 2131034362;
        public static int tvBegin = 2131034363;
        public static int tvBeginDate = 2131034364;
        public static int tvBlockTimes = 2131034365;
        public static int tvBriefHeader = 2131034366;
        public static int tvDataSize = 2131034367;
        public static int tvEnd = 2131034368;
        public static int tvHeader = 2131034369;
        public static int tvHobbsChange = 2131034370;
        public static int tvInTime = 2131034371;
        public static int tvLegHeader = 2131034372;
        public static int tvLegItemHeader = 2131034373;
        public static int tvLog = 2131034374;
        public static int tvNumPics = 2131034375;
        public static int tvOOOIHeader = 2131034376;
        public static int tvOffTime = 2131034377;
        public static int tvOnTime = 2131034378;
        public static int tvOutTime = 2131034379;
        public static int tvQueueStatus = 2131034380;
        public static int tvSchedHeader = 2131034381;
        public static int tvSubHeader = 2131034382;
        public static int tvVersion = 2131034383;
        public static int vColor = 2131034384;
        public static int webpageviewid = 2131034386;
        public static int widget30 = 2131034387;
        public static int wvDetails = 2131034388;
    }

    public static final class layout {
        private layout() {}

        public static int briefl1 = 2131165184;
        public static int brieflegs = 2131165185;
        public static int colorballadapteritem = 2131165186;
        public static int combobox = 2131165187;
        public static int dutyedit = 2131165189;
        public static int dutylist = 2131165190;
        public static int flogexpense = 2131165191;
        public static int floglegitems = 2131165192;
        public static int floglegs = 2131165193;
        public static int flogmx = 2131165194;
        public static int flogpostflight = 2131165195;
        public static int flogpreflight = 2131165196;
        public static int flogtrips = 2131165197;
        public static int galleryview = 2131165198;
        public static int infoscreen = 2131165201;
        public static int layout_header = 2131165202;
        public static int layout_separator = 2131165203;
        public static int listviewshape = 2131165204;
        public static int mainmenu = 2131165205;
        public static int mainmenu_item = 2131165206;
        public static int number_picker = 2131165213;
        public static int picture_picker = 2131165214;
        public static int schedcontacts = 2131165215;
        public static int scheddetails = 2131165216;
        public static int schedl1 = 2131165217;
        public static int schedl2 = 2131165218;
        public static int schedmenu_item = 2131165219;
        public static int splashactivity = 2131165220;
        public static int submitprompt = 2131165221;
        public static int systemabout = 2131165222;
        public static int systemcleardata = 2131165223;
        public static int systemconnectiontest = 2131165224;
        public static int systemlog = 2131165225;
        public static int systemmenu = 2131165226;
        public static int systemnewconfig = 2131165227;
        public static int systemsubmitqueue = 2131165228;
        public static int systemupdatecodes = 2131165229;
        public static int systemupdateconfig = 2131165230;
        public static int underconstruction = 2131165231;
        public static int webpageview = 2131165232;
    }

    public static final class raw {
        private raw() {}

        public static int eula = 2131230720;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131296257;
        public static int default_web_client_id = 2131296265;
        public static int deleteDutyButton = 2131296266;
        public static int deleteExpenseButton = 2131296267;
        public static int deleteMXItemButton = 2131296268;
        public static int firebase_database_url = 2131296269;
        public static int gcm_defaultSenderId = 2131296270;
        public static int google_api_key = 2131296271;
        public static int google_app_id = 2131296272;
        public static int google_crash_reporting_api_key = 2131296273;
        public static int google_storage_bucket = 2131296274;
        public static int hello = 2131296275;
        public static int newDutyButton = 2131296276;
        public static int project_id = 2131296277;
        public static int refreshSchedButton = 2131296278;
        public static int saveDutyButton = 2131296279;
        public static int saveExpenseButton = 2131296280;
        public static int saveMXItemButton = 2131296281;
        public static int savePostFlightButton = 2131296282;
        public static int savePreflightButton = 2131296283;
        public static int submitDutyButton = 2131296285;
        public static int submitExpenseButton = 2131296286;
        public static int submitMXItemButton = 2131296287;
        public static int submitPostFlightButton = 2131296288;
        public static int submitPreflightButton = 2131296289;
    }

    public static final class style {
        private style() {}

        public static int AutoCompleteTextViewLight = 2131361792;
        public static int EditDescText = 2131361793;
        public static int EditSectionText = 2131361794;
        public static int Theme_Light_NoTitleBar_Extended = 2131361800;
        public static int Widget_DropDownItemLight = 2131361803;
    }

    public static final class xml {
        private xml() {}

        public static int provider_paths = 2131492864;
    }
}
