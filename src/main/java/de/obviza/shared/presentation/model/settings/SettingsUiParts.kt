package de.obviza.shared.presentation.model.settings

// Parts of the screen models in this package; the models name them but read none of their members.

class SettingsScreenDataItemUi
