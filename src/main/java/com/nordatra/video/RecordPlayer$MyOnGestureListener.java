package com.nordatra.video;
