package com.example.test;

public class MakeRequest {}
