package de.obviza.shared.notifier.domain.util
