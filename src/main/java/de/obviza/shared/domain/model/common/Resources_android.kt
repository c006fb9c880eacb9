package de.obviza.shared.domain.model.common
