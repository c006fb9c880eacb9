package de.obviza.shared.data.util
