package com.teltetec.digipenlibrary.modules.bluetooth
