package api

import com.zendelia.rxk.TestServer
import com.zendelia.rxk.util.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 请求签名、JSON 加密与返回结构：经 RxkApi 打到替身服务端，服务端按同样的规则验签、解密 */
@RunWith(RobolectricTestRunner::class)
class ApiLayerTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = runBlocking {
        TestServer.baseUrl
        assertEquals(1000, api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c")).code)
        val login = api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1))
        assertEquals(login.msg, 1000, login.code)
    }

    @Test
    fun signedFormLoginKeepsTheSessionTokenThatLaterCallsSend() = runBlocking {
        assertFalse(UserSession.loginToken.isNullOrEmpty())
        val info = api.getUserInfos()
        assertEquals(1000, info.code)
        assertEquals("13800000001", info.data?.phone)
    }

    @Test
    fun jsonBodiesGoOutEncryptedAndWholeNumbersComeBackWhole() = runBlocking {
        val saved = api.updateUserConfig(mapOf("callRecordUpload" to 1, "note" to "录音上传"))
        assertEquals(saved.msg, 1000, saved.code)
        val config = api.getDefaultUserInfoConfig(emptyMap()).data!!
        assertEquals("录音上传", config["note"])
        assertTrue(config["callRecordUpload"] is Int)
    }

    @Test
    fun aCallWithoutTheSessionIsRefusedWithTheNotLoggedInCode() = runBlocking {
        UserSession.loginToken = null
        assertEquals(ResultCode.NOT_LOGIN.code, api.getUserInfos().code)
    }
}
