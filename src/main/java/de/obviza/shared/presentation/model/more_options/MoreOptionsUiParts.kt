package de.obviza.shared.presentation.model.more_options

// Parts of the screen models in this package; the models name them but read none of their members.

class MoreOptionsElementUi

class MoreOptionsInfoBlockUi
