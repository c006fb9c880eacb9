package de.obviza.shared.presentation.model.shop

// Parts of the screen models in this package; the models name them but read none of their members.

class ShopCategorySubjectsUi

class ShopCategoryUi

class ShopProductUi

class SimpleErrorUi
