/*
 * Builds the input-field lists for the profile create and edit screens from the latest register
 * config. Both public methods fetch the config, keep only the account fields whose key is one of
 * three supported keys, and map each one to a LocalField with its label and hint taken from
 * AppController.stringsMap. The edit path fills in values from an AccountProfile, while the create
 * path leaves every value empty. Each builder then adds a fixed "languages" dropdown after the
 * config-driven fields. Fields keep the order they have in the config; weight is only carried
 * along, never used for sorting.
 */
package com.garrilin.repositories

import com.garrilin.application.AppController
import com.garrilin.enums.FieldAbilityState
import com.garrilin.enums.FieldState
import com.garrilin.enums.FieldViewType
import com.garrilin.models.AccountProfile
import com.garrilin.models.regster_config.Fields
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.UserUtil

object ProfileScreenRepository {

    /**
     * A null config gives an empty list, so not even the languages field appears. A config with no
     * matching account fields still gives a one-element list holding only languages.
     */
    suspend fun getCreateProfileFields(): MutableList<LocalField> {
        return RegisterRepository.getLatestRegisterConfig()
            ?.let { filterProfileFields(it) }
            ?.let { createLocalCreateProfileFields(it) }
            ?: mutableListOf()
    }

    /**
     * The profile id and userId are passed to the config lookup. The null-config behaviour matches
     * the create path, and values are prefilled from accountProfile.
     */
    suspend fun getEditProfileFields(accountProfile: AccountProfile, userId: String?): MutableList<LocalField> {
        return RegisterRepository.getLatestRegisterConfig(accountProfile.id, userId)
            ?.let { filterProfileFields(it) }
            ?.let { createLocalEditProfileFields(it, accountProfile) }
            ?: mutableListOf()
    }

    /**
     * Filters the register config response to include only profile-related fields.
     * The profile screen only shows: nickname, monthOfBirth, yearOfBirth.
     */
    private fun filterProfileFields(configResponse: RegisterConfigResponse): List<Fields> {
        // The filter keeps the config's order and any duplicate keys. A null accountFields list
        // gives an empty result rather than a null one.
        val supportedFields = getSupportedProfileFields()
        return configResponse.accountFields
            ?.filter { supportedFields.contains(it.key) }
            ?.toList()
            ?: emptyList()
    }

    /**
     * These keys must match the when branches in both builders. A key added here without a
     * matching branch gets past the filter but is then silently dropped.
     */
    private fun getSupportedProfileFields(): List<String> {
        return mutableListOf(
            "nickname",
            "monthOfBirth",
            "yearOfBirth",
        )
    }

    /**
     * Fields with a null key, or a key outside the three branches, add nothing. Passing a null
     * profile leaves every value empty, except for whatever getLanguagesValue returns for null.
     */
    private fun createLocalEditProfileFields(fields: List<Fields>, profile: AccountProfile?): MutableList<LocalField> {
        val localFields = mutableListOf<LocalField>()
        fields.forEach { field ->
            field.key?.let { key ->
                when (key) {
                    "nickname" -> {
                        // A missing name becomes an empty input value rather than null.
                        val nickname = profile?.name
                        localFields.add(
                            LocalField(
                                key = field.key,
                                message = AppController.stringsMap["name_of_profile"],
                                desc = "",
                                hint = AppController.stringsMap["nickname_hint"],
                                state = FieldState.IDLE,
                                type = FieldViewType.INPUT,
                                isRequired = field.required,
                                value = nickname.orEmpty(),
                                weight = field.weight,
                                abilityState = FieldAbilityState.ENABLED
                            )
                        )
                    }
                    "monthOfBirth" -> {
                        val profileMonth = profile?.month
                        Logger.log(
                            "ProfileScreenRepository",
                            "profileMonth: $profileMonth"
                        )
                        // The stored month number goes through DateTimeUtil and the resulting text
                        // is uppercased. A null month skips the conversion and ends up as an empty
                        // value.
                        val month = profileMonth?.let {
                            DateTimeUtil.convertMonthIntToString(it)
                        }?.uppercase()
                        Logger.log("ProfileScreenRepository", "month: $month")
                        localFields.add(
                            LocalField(
                                key = field.key,
                                message = AppController.stringsMap["birth_month"],
                                desc = "",
                                hint = AppController.stringsMap["month_hint"],
                                state = FieldState.IDLE,
                                type = FieldViewType.DROPDOWN,
                                isRequired = field.required,
                                value = month.orEmpty(),
                                weight = field.weight,
                                abilityState = FieldAbilityState.ENABLED
                            ),
                        )
                    }
                    "yearOfBirth" -> {
                        val year = profile?.year
                        // For example, year 1990 becomes "1990", and a null year becomes "".
                        val finalYear = year?.toString() ?: ""
                        localFields.add(
                            LocalField(
                                key = field.key,
                                message = AppController.stringsMap["year_of_birth"],
                                desc = "",
                                hint = AppController.stringsMap["year_hint"],
                                state = FieldState.IDLE,
                                type = FieldViewType.DROPDOWN,
                                isRequired = field.required,
                                value =finalYear,
                                weight = field.weight,
                                abilityState = FieldAbilityState.ENABLED
                            ),
                        )
                    }
                }

            }
        }
        // This field is always appended last, whatever the config says. It is never required, its
        // weight is hard-coded to 4, and its value is derived from the profile by UserUtil.
        localFields.add(
            LocalField(
                key = "languages",
                message = AppController.stringsMap["language"],
                desc = "",
                hint = AppController.stringsMap["language"],
                state = FieldState.IDLE,
                type = FieldViewType.DROPDOWN,
                isRequired = false,
                value = UserUtil.getLanguagesValue(profile),
                weight = 4,
                abilityState = FieldAbilityState.ENABLED
            ),
        )
        return localFields
    }

    /**
     * This mirrors createLocalEditProfileFields, with the same labels, hints, types and required
     * flags, but every value is empty. A change to one builder usually needs the same change in
     * the other.
     */
    private fun createLocalCreateProfileFields(fields: List<Fields>): MutableList<LocalField> {
        val localFields = mutableListOf<LocalField>()
        fields.forEach { field ->
            field.key?.let { key ->
                when (key) {
                    "nickname" -> {
                        localFields.add(
                            LocalField(
                                key = field.key,
                                message = AppController.stringsMap["name_of_profile"],
                                desc = "",
                                hint = AppController.stringsMap["nickname_hint"],
                                state = FieldState.IDLE,
                                type = FieldViewType.INPUT,
                                isRequired = field.required,
                                value = "",
                                weight = field.weight,
                                abilityState = FieldAbilityState.ENABLED
                            )
                        )
                    }
                    "monthOfBirth" -> {
                        localFields.add(
                            LocalField(
                                key = field.key,
                                message = AppController.stringsMap["birth_month"],
                                desc = "",
                                hint = AppController.stringsMap["month_hint"],
                                state = FieldState.IDLE,
                                type = FieldViewType.DROPDOWN,
                                isRequired = field.required,
                                value = "",
                                weight = field.weight,
                                abilityState = FieldAbilityState.ENABLED
                            ),
                        )
                    }
                    "yearOfBirth" -> {
                        localFields.add(
                            LocalField(
                                key = field.key,
                                message = AppController.stringsMap["year_of_birth"],
                                desc = "",
                                hint = AppController.stringsMap["year_hint"],
                                state = FieldState.IDLE,
                                type = FieldViewType.DROPDOWN,
                                isRequired = field.required,
                                value = "",
                                weight = field.weight,
                                abilityState = FieldAbilityState.ENABLED
                            ),
                        )
                    }
                }

            }
        }
        // This is the same languages field the edit builder adds, with an empty value, so both
        // screens end with it.
        localFields.add(
            LocalField(
                key = "languages",
                message = AppController.stringsMap["language"],
                desc = "",
                hint = AppController.stringsMap["language"],
                state = FieldState.IDLE,
                type = FieldViewType.DROPDOWN,
                isRequired = false,
                value = "",
                weight = 4,
                abilityState = FieldAbilityState.ENABLED
            ),
        )
        return localFields
    }
}
