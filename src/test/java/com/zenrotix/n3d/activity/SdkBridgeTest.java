package com.zenrotix.n3d.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrotix.n3d.sdk.yyxxmix.YyrhSdkManager;

import org.junit.Test;

import java.util.Arrays;

public class SdkBridgeTest extends AppTestBase {
    private static final String ORDER = "{'playerId':'7','playerName':'Ann','playerLevel':'3','playerVip':'1',"
            + "'serverId':'9','serverName':'S9','postAmount':6.5,'exchange':'10','productId':'p1','productName':'gems',"
            + "'productDesc':'60 gems','custom':'x','orderId':'o1','partyName':'','count':'','productType':'gem',"
            + "'roleState':'','diamond':'5'}";
    private static final String ROLE = "{'playerId':'7','playerName':'Ann','roleType':'','playerLevel':'3',"
            + "'vipLevel':'1','roleCTime':'100','partyName':'','serverId':'9','serverName':'S9','diamond':'5',"
            + "'custom':'x','roleState':'2','roleSex':";

    @Test
    public void loginBeforeInitIsReplayedOnceInitRuns() {
        YyrhSdkManager manager = new YyrhSdkManager();
        manager.onCreate(null, activity, activity);
        manager.login(activity, activity, "{}");
        assertTrue(sent("LoginSdkCallBack").isEmpty());
        manager.initSdk(activity, activity);
        manager.initSdk(activity, activity);
        assertEquals(1, sent("LoginSdkCallBack").size());
    }

    @Test
    public void logoutAndSwitchAccountTellTheGame() {
        activity.logout();
        activity.switchAccount();
        assertEquals(Arrays.asList("", ""), sent("LogoutSdkCallBack"));
    }

    @Test
    public void payHandsTheSdkTheOrderWithDefaultsAndAnswersUnpaid() {
        activity.payNew(ORDER);
        assertEquals(1, count("yyrh", "pay {"));
        for (String entry : new String[] {"pay_money=650", "party_name=暂无", "count=1", "reincarnationCount=0", "game_no=o1"}) {
            assertEquals(entry, 1, count("yyrh", entry));
        }
        assertEquals(Arrays.asList("err\u0001failure"), sent("SDKPayResultCallBack"));

        activity.payNew(ORDER.replace("6.5", "19.99"));
        assertEquals(1, count("yyrh", "pay_money=1999"));
    }

    @Test
    public void payWithMissingKeyOrMalformedJsonSendsNothing() {
        activity.payNew(ORDER.replace("'orderId'", "'order'"));
        activity.payNew("not json");
        assertEquals(0, count("yyrh", "pay {"));
        assertTrue(sent("SDKPayResultCallBack").isEmpty());
    }

    @Test
    public void roleReportsCarryTypeKeyGenderAndDefaults() {
        activity.CreateRoleLog(ROLE + "'1'}");
        activity.EnterSceneLog(ROLE + "'2','partyId':'4','rolePower':'99'}");
        activity.RoleLvUpgradeLog(ROLE + "'0'}");
        activity.RoleLvUpgradeLog("{'playerId':'7'}");
        assertEquals(1, count("yyrh", "UPLOADTYPE_CREATEROLE roleId=7, roleName=Ann, roleLevel=3, gender=男"));
        assertEquals(1, count("yyrh", "UPLOADTYPE_ENTERGAME roleId=7, roleName=Ann, roleLevel=3, gender=女"));
        assertEquals(1, count("yyrh", "UPLOADTYPE_LEVELUP roleId=7, roleName=Ann, roleLevel=3, gender=无"));
        assertEquals(2, count("yyrh", "rolePower=0, partyId=0, partyName=暂无"));
        assertEquals(1, count("yyrh", "rolePower=99, partyId=4"));
        assertEquals(3, count("yyrh", "reincarnationCount=2, charge=0, profession=无"));
    }

    @Test
    public void realNameQueryAnswersTheGameAndOtherApisDoNothing() {
        activity.API("SdkRealNameInfo", "");
        activity.API("Other", "");
        assertEquals(Arrays.asList("{\"key\":\"SdkRealNameInfo\",\"isIssm\":\"0\",\"birthday\":\"\"}"), sent("APICallback"));
    }

    @Test
    public void everyExitPathRunsTheSdkExitAndFinishes() {
        assertTrue(activity.hasExitDialog());
        activity.showExitDialog();
        assertTrue(activity.isFinishing());
        activity.exitGame();
        activity.onBackPressed();
        assertEquals(Arrays.asList("", "", ""), sent("LogoutSdkCallBack"));
    }

    @Test
    public void channelAnswersComeFromTheManifestOrTheActivityDefaults() {
        assertEquals("1", activity.getGameChannelId());
        assertTrue(activity.hasLogout());
        activity.manager = null;
        assertEquals("0", activity.getGameChannelId());
        assertEquals("", activity.Query("q", ""));
        assertEquals("", activity.getChannelParameter1());
        assertFalse(activity.hasLogout());
        assertFalse(activity.hasExitDialog());
    }
}
