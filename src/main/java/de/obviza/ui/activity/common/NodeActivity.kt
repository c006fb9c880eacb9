package de.obviza.ui.activity.common
