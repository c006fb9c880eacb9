package de.obviza.shared.billing.data.manager
