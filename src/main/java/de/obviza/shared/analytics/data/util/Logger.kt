package de.obviza.shared.analytics.data.util
