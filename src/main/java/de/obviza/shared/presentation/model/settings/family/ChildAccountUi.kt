package de.obviza.shared.presentation.model.settings.family
