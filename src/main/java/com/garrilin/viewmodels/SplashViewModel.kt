/*
 * Runs the splash screen's startup network work and reports through LiveData when it is done.
 * getAllApiCalls starts most requests as parallel async jobs, and several of them run only when a
 * user is stored in preferences. It waits for the reseller first, because that decides which
 * string languages to fetch, and then awaits the remaining jobs. It then posts register and terms
 * data and signals completion. updateTermsDate and autoLogin are separate single requests that
 * post their results.
 */
package com.garrilin.viewmodels

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.ResellerProvider
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.LoginRequest
import com.garrilin.models.LoginResult
import com.garrilin.models.NewTermsResponse
import com.garrilin.models.user.User
import com.garrilin.repositories.LocationRepository
import com.garrilin.repositories.LoginRepository
import com.garrilin.repositories.PlansRepository
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.ResellerRepository
import com.garrilin.repositories.ServerRepository
import com.garrilin.repositories.StringsRepository
import com.garrilin.repositories.TermsRepository
import com.garrilin.repositories.UserRepository
import com.garrilin.utils.LanguageUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class SplashViewModel : ViewModel() {
    var serverRepository = ServerRepository()
    var stringsRepository = StringsRepository()
    var resellerRepository = ResellerRepository
    var locationRepository = LocationRepository()
    var plansRepository = PlansRepository()
    var termsRepository = TermsRepository()
    var userRepository = UserRepository
    var registerRepository = RegisterRepository
    private var loginRepository = LoginRepository()

    /**
     * Only getAllApiCalls posts to this, and it only ever posts true, once at the end of each
     * completion path.
     */
    val allFinishedLiveData = MutableLiveData<Boolean>()

    private val _termsUpdated = MutableLiveData<Boolean>()
    val termsUpdated: LiveData<Boolean>
        get() = _termsUpdated

    private val _termsInfo = MutableLiveData<NewTermsResponse?>()
    val termsInfo: LiveData<NewTermsResponse?>
        get() = _termsInfo

    private val _registerInfo = SingleLiveEvent<List<AdditionalRegisterScreen>>()
    val registerInfo: LiveData<List<AdditionalRegisterScreen>>
        get() = _registerInfo

    private val _autoLoginResult = MutableLiveData<LoginResult>()
    val autoLoginResult : LiveData<LoginResult>
        get() = _autoLoginResult

    fun getAllApiCalls() {
        Logger.log("SplashViewModel","Starting all API calls...")
        viewModelScope.launch {
            Logger.log("SplashViewModel","In coroutine scope...")
            // This flag controls two things: whether the terms check job starts, and whether
            // termsInfo is posted at all.
            val reauthorizeUser: Boolean = ResellerProvider.checkTermsPrivacyUpdate()
            val serverUrlsResponse = async {
                serverRepository.getServerUrls()
            }

            val user: User? = PreferencesManager.getUser()
            val lastAccountProfile = PreferencesManager.getLastLoggedInAccountProfile()

            // The session refresh, user fetch and register config jobs run only when a user is
            // stored; otherwise each is null and its later ?.await() is skipped.
            val refreshSessionResponse =
                if(user != null) async { refreshUserSession(this@SplashViewModel) } else null

            // The terms check needs both a stored user and the reauthorize flag, so a true flag
            // with no user leaves this null.
            val update = if(user != null && reauthorizeUser)
                async {
                    termsRepository.checkNewTerms()
                } else
                    null

            val userResponse = if(user != null) async { userRepository.getUser() } else null

            val additionalInfoRegisterResponse =
                if(user != null) async { registerRepository.getAdditionalInfoRegisterConfig(user,lastAccountProfile) } else null

            // Geo lookup is refreshed when no country is stored or the last call is older than 12 hours
            val geoInfoResponse =
                if(PreferencesManager.getCountryCode().isEmpty() || PreferencesManager.getCountryName().isEmpty() ||
                    PreferencesManager.getLastGeoApiCallTime() + TimeUnit.HOURS.toMillis(12) < SystemClock.elapsedRealtime())
                    // Example: with a last call stored at 1,000,000 ms, the threshold is 1,000,000
                    // + 43,200,000 = 44,200,000 ms, so a new lookup starts only once
                    // elapsedRealtime passes that.
                    async { locationRepository.getLocation() }
                else
                    null

            val basicResellerResponse = async {
                resellerRepository.getBasicReseller()
            }

            // The reseller is awaited first because the languages to fetch come from it; the jobs
            // already started keep running meanwhile.
            val basicReseller = basicResellerResponse.await()
            if(basicReseller != null) {
                val adminLanguages = LanguageUtil.getAdminLanguages(basicReseller)
                Logger.log("SplashViewModel", "Admin languages: ${adminLanguages}")
                // One strings job starts per admin language, and awaitAll suspends until every one
                // has finished.
                adminLanguages.map {
                    async {
                        stringsRepository.getStrings(it)
                    }
                }.awaitAll()
            }
            else {
                // Without a reseller, strings are fetched for "en" only.
                async { stringsRepository.getStrings("en") }.await()
            }

            // These awaits make sure every started job has finished before completion is
            // signalled; their results are not used here.
            serverUrlsResponse.await()
            refreshSessionResponse?.await()
            userResponse?.await()
            geoInfoResponse?.await()
            // Register info is posted only for a non-empty list; a null or empty result posts
            // nothing.
            additionalInfoRegisterResponse?.await()?.run {
                if(isNotEmpty()) {
                    _registerInfo.postValue(this)
                }
            }

            // When no reauthorization is needed, termsInfo is never posted and completion is
            // signalled at once.
            if(!reauthorizeUser) {
                allFinishedLiveData.postValue(true)
                return@launch
            }

            // Each branch posts termsInfo before completion, and null when there was no user, so
            // an observer always gets a terms value first.
            update?.let {
                val termsResponse = it.await()
                _termsInfo.postValue(termsResponse)
                allFinishedLiveData.postValue(true)
            } ?: run {
                _termsInfo.postValue(null)
                allFinishedLiveData.postValue(true)
            }
        }
    }

    /**
     * Posts whatever boolean the repository returns.
     */
    fun updateTermsDate() {
        viewModelScope.launch {
            val booleanValue = termsRepository.updateTermsDate()
            _termsUpdated.postValue(booleanValue)
        }
    }

    /**
     * The login result is posted as returned.
     */
    fun autoLogin(loginReq : LoginRequest) {
        viewModelScope.launch {
            val result = loginRepository.login(loginReq)
            _autoLoginResult.postValue(result)
        }
    }
}
