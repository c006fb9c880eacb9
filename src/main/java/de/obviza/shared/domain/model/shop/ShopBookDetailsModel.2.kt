package de.obviza.shared.domain.model.shop
