package de.obviza.shared.analytics.data.manager.firebase
