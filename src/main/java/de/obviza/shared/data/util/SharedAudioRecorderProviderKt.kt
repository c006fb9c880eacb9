@file:JvmName("SharedAudioRecorderProviderKt")

package de.obviza.shared.data.util

// Audio sample rate in hertz
const val SAMPLE_RATE = 44100

// Audio bit depth
const val BIT_DEPTH = 16
