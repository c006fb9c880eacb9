package de.obviza.shared.fcm.di.module.provider
