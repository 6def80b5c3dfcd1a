package com.garrilin.models

/**
 * A reseller's message for selfie ads. Nothing reads its fields yet; it is kept so the reseller
 * configuration stays typed.
 */
class SelfieAdMessageInfo
