package de.obviza.shared.domain.res
