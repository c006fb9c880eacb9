package de.obviza.ui.node.shop
